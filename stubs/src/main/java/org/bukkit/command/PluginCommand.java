// Stand-in for the Bukkit API's command of a plug-in.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
	private final Plugin owner;
	private CommandExecutor executor;

	public PluginCommand(String name, Plugin owner) {
		super(name);
		this.owner = owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		// Unlike Bukkit, this stub checks no permission and sends no usage text when the handler
		// returns false.
		return (executor == null ? owner : executor).onCommand(sender, this, label, args);
	}
}
