// Stand-in for a Minecraft server: loads a plug-in jar and plays players' commands, chat, hits, kills and potions typed on the console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class Console implements Server, PluginManager, BukkitScheduler, ScoreboardManager {
	private final Map<String, Person> players = new LinkedHashMap<String, Person>();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private final List<long[]> taskTimes = new ArrayList<long[]>();
	private final Plugin plugin;
	private long tick;

	/** args[0]: the plug-in jar. Then one line a step from standard input, until "stop". */
	public static void main(String[] args) throws Exception {
		// Loads only the given jar, where a server loads every jar in its plugins folder.
		Console server = new Console(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.run(line);
			} catch (Exception e) {
				System.out.println("cannot run: " + line + " (" + e + ")");
			}
		}
		server.plugin.onDisable();
	}

	/** Loads the jar's main class, registers its commands and enables it. */
	public Console(File jar) throws Exception {
		Bukkit.setServer(this);
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Console.class.getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		plugin = (Plugin) loader.loadClass(description.getMain()).newInstance();
		for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
			PluginCommand pluginCommand = new PluginCommand(command.getKey(), plugin);
			commands.put(command.getKey().toLowerCase(), pluginCommand);
			Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
			if (aliases instanceof List) {
				for (Object alias : (List<?>) aliases) {
					commands.put(alias.toString().toLowerCase(), pluginCommand);
				}
			}
		}
		plugin.onEnable();
	}

	/** One console line: join, quit, move, tick, hit, kill, splash, a player's /command or a player's chat. */
	public void run(String line) throws Exception {
		String[] w = line.trim().split(" +");
		String rest = line.trim().substring(w[0].length()).trim();
		if (w[0].equals("join")) {
			// No event is fired here or on quit, unlike a Bukkit server, which fires
			// PlayerJoinEvent and PlayerQuitEvent.
			players.put(w[1].toLowerCase(), new Person(w[1], new Location(world("world"), 0, 64, 0)));
		} else if (w[0].equals("quit")) {
			players.remove(w[1].toLowerCase());
		} else if (w[0].equals("move")) {
			players.get(w[1].toLowerCase()).location = new Location(world(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
					Double.parseDouble(w[5]));
		} else if (w[0].equals("tick")) {
			for (int i = Integer.parseInt(w[1]); i > 0; i--) {
				tick++;
				for (int t = 0; t < tasks.size(); t++) {
					if (taskTimes.get(t)[0] == tick) {
						taskTimes.get(t)[0] += taskTimes.get(t)[1];
						tasks.get(t).run();
					}
				}
			}
		} else if (w[0].equals("hit")) {
			EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(getPlayer(w[1]), getPlayer(w[2]));
			fire(event);
			System.out.println("[hit] " + w[1] + " -> " + w[2] + (event.isCancelled() ? ": cancelled" : ": went through"));
		} else if (w[0].equals("kill")) {
			Person victim = players.get(w[2].toLowerCase());
			victim.killer = getPlayer(w[1]);
			fire(new PlayerDeathEvent(victim));
		} else if (w[0].equals("splash")) {
			splash(w);
		} else if (rest.startsWith("/")) {
			dispatch(getPlayer(w[0]), rest.substring(1));
		} else {
			// The chat event runs on the console thread, while a Bukkit server fires
			// AsyncPlayerChatEvent off the main thread for players' chat.
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(getPlayer(w[0]));
			fire(event);
			System.out.println("[chat] " + String.format(event.getFormat(), event.getPlayer().getName(), rest));
		}
	}

	/** splash THROWER TYPE TICKS AMPLIFIER TARGET…: a splash potion of one effect reaches the targets. */
	private void splash(String[] w) throws Exception {
		final Player thrower = getPlayer(w[1]);
		final Collection<PotionEffect> effects = Collections.singletonList(new PotionEffect(
				(PotionEffectType) PotionEffectType.class.getField(w[2]).get(null), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
		Map<LivingEntity, Double> reached = new LinkedHashMap<LivingEntity, Double>();
		for (int i = 5; i < w.length; i++) {
			// Every target gets intensity 1.0, while Bukkit scales each one by its distance from
			// where the potion landed.
			reached.put(getPlayer(w[i]), 1.0);
		}
		PotionSplashEvent event = new PotionSplashEvent(new ThrownPotion() {
			public Collection<PotionEffect> getEffects() {
				return effects;
			}

			public LivingEntity getShooter() {
				return thrower;
			}
		}, reached);
		fire(event);
		for (int i = 5; i < w.length; i++) {
			System.out.println("[splash] " + w[i] + ": intensity " + event.getIntensity(getPlayer(w[i])));
		}
	}

	private void dispatch(Player player, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			player.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (Throwable e) {
			player.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
	}

	/** Hands the event to every @EventHandler method of the registered listeners that takes it. */
	private void fire(Object event) {
		// Handlers run in registration order, with no EventPriority ordering and no skipping of
		// cancelled events for ignoreCancelled handlers as Bukkit does.
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private World world(final String name) {
		if (!worlds.containsKey(name)) {
			worlds.put(name, new World() {
				public String getName() {
					return name;
				}
			});
		}
		return worlds.get(name);
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public OfflinePlayer getOfflinePlayer(final String name) {
		Player player = getPlayer(name);
		return player != null ? player : new OfflinePlayer() {
			public String getName() {
				return name;
			}
		};
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public File getUpdateFolderFile() {
		return new File("plugins", "update");
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public ScoreboardManager getScoreboardManager() {
		return this;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		taskTimes.add(new long[] { tick + delay, period });
		return tasks.size();
	}

	public Scoreboard getNewScoreboard() {
		return new Board();
	}

	/** A scoreboard with its one objective. */
	private static class Board implements Scoreboard, Objective {
		private String title = "";
		private final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();

		/**
		 * Ignores name and criteria and always returns this board, so repeated calls share one
		 * objective, whereas Bukkit throws when the name is already registered.
		 */
		public Objective registerNewObjective(String name, String criteria) {
			return this;
		}

		public void resetScores(OfflinePlayer player) {
			scores.remove(player.getName());
		}

		public void setDisplayName(String displayName) {
			title = displayName;
		}

		/**
		 * The slot is ignored; setScoreboard always prints the board as a sidebar.
		 */
		public void setDisplaySlot(DisplaySlot slot) {
		}

		public Score getScore(final OfflinePlayer player) {
			return new Score() {
				public void setScore(int score) {
					scores.put(player.getName(), score);
				}
			};
		}
	}

	/** An online player; what the plug-in sends to it is printed. */
	private class Person implements Player {
		private final String name;
		private Location location;
		private Player killer;

		Person(String name, Location location) {
			this.name = name;
			this.location = location;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message);
		}

		public boolean performCommand(String command) {
			dispatch(this, command);
			return true;
		}

		public Location getLocation() {
			return location;
		}

		public boolean teleport(Location to) {
			location = to;
			System.out.println("[" + name + "] teleported to " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
			return true;
		}

		public Player getKiller() {
			return killer;
		}

		public void setScoreboard(Scoreboard scoreboard) {
			// Prints the board once when set; later score changes show only if it is set again,
			// unlike Bukkit's live sidebar.
			final Board board = (Board) scoreboard;
			List<String> entries = new ArrayList<String>(board.scores.keySet());
			Collections.sort(entries, new Comparator<String>() {
				public int compare(String a, String b) {
					return board.scores.get(b) - board.scores.get(a);
				}
			});
			System.out.println("[" + name + "] sidebar: " + board.title);
			for (String entry : entries) {
				System.out.println("[" + name + "] sidebar: " + board.scores.get(entry) + " " + entry);
			}
		}
	}
}
