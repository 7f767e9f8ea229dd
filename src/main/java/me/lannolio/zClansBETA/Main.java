/*
 * Runs a clan system for a Bukkit server, with all clan data kept in one YAML file held in the
 * static cfg. The /clan executor picks a subcommand by argument count and first word, changes cfg,
 * and then calls reload to write the file. Pending invitations live only in the invite map. A
 * repeating task builds each online player's sidebar from the same data. The static helpers work
 * out a player's clan, members and roles from lowercased names, and the other methods build on
 * them.
 */
package me.lannolio.zClansBETA;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Data in cfg uses the paths users.<lowercase name>.clan, .kills and .deaths, and
 * clans.<name>.tag, .leader, .mods and .base. Every method here reads or writes those paths.
 */
public class Main extends JavaPlugin implements CommandExecutor, Listener {

	@Override
	public void onDisable() {
		
	}
	@Override
	public void onEnable() {
		System.out.println("PREMIUM CLANS");
			
		// saveConfig writes the plugin's own config.yml from getConfig; clans.yml is handled only
		// through cfg and reload.
		saveConfig();
		setScoreboard();
		getCommand("Clan").setExecutor(this);
		getServer().getPluginManager().registerEvents(new ClanListener(this), this);
		
	}
	 
	/**
	 * Loaded once when the class is initialized, before onEnable runs; loadConfiguration gives an
	 * empty configuration if the file does not exist yet.
	 */
	public static FileConfiguration cfg = YamlConfiguration
			.loadConfiguration(new File("plugins/Clans", "clans.yml"));

	Plugin plugin = this;
	/**
	 * Maps an invited online player to a clan name. A new invite replaces an older one for the
	 * same player, entries are removed only by annehmen or ablehnen, and the map is not saved.
	 */
	HashMap<Player, String> invite = new HashMap<Player, String>();
	
	public static String prefix = "§8[§3Clans 2.0§8]";
	
	/**
	 * Field initializers such as this one run while the plugin object is constructed, before
	 * onEnable.
	 */
	String version = this.getDescription().getVersion();

    Updater updater = new Updater(this, 86917, this.getFile(), Updater.UpdateType.DEFAULT, true);
	
	public void setScoreboard() {
		
		// rebuild every online player's sidebar every 8 seconds
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			// The task first runs 20 ticks (1 second) after scheduling and then every 160 ticks,
			// which is the 8 seconds noted above at 20 ticks per second.
			public void run() {
				for (Player p : Bukkit.getOnlinePlayers()) {
					ScoreboardManager manager = Bukkit.getScoreboardManager();
					// A new scoreboard is made for each player on each run, so lines with an old
					// clan or member count never linger. Each line's text is itself the score
					// entry and cannot be edited in place.
					Scoreboard board = manager.getNewScoreboard();
					Objective objective = board.registerNewObjective("test",
							"dummy");
					objective.setDisplaySlot(DisplaySlot.SIDEBAR);
					objective.setDisplayName("§c● "
							+ "§9§l" +
							"ＣＬＡＮＳ ２．０" + " §c●");
					// The score sets only the line's position. The sidebar puts higher scores
					// first, so statusLine 4 is the top line and versionLine 1 the bottom.
					Score score1 = objective.getScore(Bukkit
							.getOfflinePlayer("§7Aktuell: §2✔"));
					score1.setScore(statusLine);
					// For a player without a clan, getClan gives null, getAllUsers matches nobody,
					// and the member count shows 0.
					Score score2 = objective.getScore(Bukkit
							.getOfflinePlayer("§7Clan: §a"
									+ getClanTag(getClan(p.getName()))));
					score2.setScore(clanLine);
					Score score3 = objective.getScore(Bukkit
							.getOfflinePlayer("§7Members: §a"
									+ getAllUsers(getClan(p.getName())).size()));
					score3.setScore(membersLine);
					Score score4 = objective.getScore(Bukkit
							.getOfflinePlayer("§7Version: §a"
									+ version));
					score4.setScore(versionLine);
					board.resetScores(p);
					p.setScoreboard(board);
				}
			}
		}, 20L, 160L);
	}


	/**
	 * Dispatch is by argument count: zero prints help, and one, two and three arguments each have
	 * their own block. base and sb are matched after those blocks. Many branches fall through to
	 * the final return true rather than returning early.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Only players are handled; the console is told so instead of being cast to Player.
		if (!(sender instanceof Player)) {
			sender.sendMessage(prefix + "§aNur Spieler können diesen Befehl nutzen!");
			return true;
		}
		Player p = (Player) sender;

		if (cmd.getName().equalsIgnoreCase("clan")) {
			if (args.length == 0) {
				p.sendMessage("§8[]========§7< §3§lBefehle §7>§8========[]");
				p.sendMessage(ChatColor.DARK_AQUA + "/clan Erstellen <ClanName> <Tag> "
						+ ChatColor.RED + "Erstellt einen Clan");
				p.sendMessage(ChatColor.DARK_AQUA + "/clan Einladen <SpielerName> " + ChatColor.RED + "Spieler in den Clan einladen");
				p.sendMessage(ChatColor.DARK_AQUA + "/clan Kicken <SpielerName> " + ChatColor.RED + "Spieler aus dem Clan kicken");
				p.sendMessage(ChatColor.DARK_AQUA + "/clan Verlassen " + ChatColor.RED + "Denn Clan Verlassen");
				p.sendMessage(ChatColor.DARK_AQUA + "/clan Löschen " + ChatColor.RED + "Denn Clan löschen");
				p.sendMessage(ChatColor.DARK_AQUA + "/clan Stats " + ChatColor.RED + "Zeigt Clan Stats an");
				p.sendMessage(ChatColor.DARK_AQUA + "/clan Ranking " + ChatColor.RED + "Zeigt Clan Stats an");
				p.sendMessage(ChatColor.DARK_AQUA + "/clan Level " + ChatColor.RED + "Die Level Liste sehen");
				p.sendMessage(ChatColor.DARK_AQUA + "/clan Sb " + ChatColor.RED + "Die Clan-Base setzen");
				p.sendMessage(ChatColor.DARK_AQUA + "/clan Base " + ChatColor.RED + "Teleportation zur Clan-Base.");
				p.sendMessage(ChatColor.DARK_AQUA + "/clan Moderator <SpielerName> " + ChatColor.RED + "Moderator setzen");
				p.sendMessage(ChatColor.DARK_AQUA + "/clan Owner <SpielerName> " + ChatColor.RED + "Owner setzen");
				p.sendMessage("§8[]========§7< §3§lBefehle §7>§8========[]");
				// Returning false makes Bukkit also send the command's usage text from the plugin
				// description.
				return false;
			}

			if (args.length == 1) {
				// This prints text only; nothing in this class computes a clan's level from kills.
				if (args[0].equalsIgnoreCase("level")) {
					p.sendMessage("§8[]========§7< §3§lLevel §7>§8========[]");
					p.sendMessage("§3Level 1 §8§l┃ §70 - 50 §cClan Kills §7= §7[§3§lCLAN§7]");
					p.sendMessage("§aLevel 2 §8§l┃ §750 - 100 §cClan Kills §7= §7[§a§lCLAN§7]");
					p.sendMessage("§6Level 3 §8§l┃ §7100 - 500 §cClan Kills §7= §7[§6§lCLAN§7]");
					p.sendMessage("§cLevel 4 §8§l┃ §7500 - 1000 §cClan Kills §7= §7[§c§lCLAN§7]");
					p.sendMessage("§4Level 5 §8§l┃ §7mehr als 1000 §cClan Kills §7= §7[§4§lCLAN§7]");
				}
				if(args.length == 1) {
					if(args[0].equalsIgnoreCase("annehmen")) {
						if(invite.get(p) == null) {
							p.sendMessage("§7§l[§6§lAMDS§7§l] §aDu wurdest von keinem §6Clan §aeingeladen!");
							return true;
						}
						if(getClan(p.getName()) != null) {
							p.sendMessage(prefix + "§aDu bist schon in einen Clan!");
							return true;
						}
						// Joining writes only the user's clan key. getAllUsers builds membership
						// from these keys, so the new member is already in the next loop and gets
						// the join message too.
						cfg.set("users." + p.getName().toLowerCase() + ".clan", invite.get(p));
						reload();
						for(String s : getAllUsers(invite.get(p))) {
							Player t = plugin.getServer().getPlayer(s);
							if(t != null) {
								t.sendMessage(prefix + " §6" + p.getName() + " §aist dem §6Clan §abeigetreten!");
							}
						}
						invite.remove(p);
					}
					
					if (args[0].equalsIgnoreCase("verlassen")) {
						if (getClan(p.getName()) == null) {
							p.sendMessage(prefix + "§aDu wurdest noch von keinem §6Clan §aeingeladen!");
							p.sendMessage(prefix + "§aBzw hast noch keinen erstellt!");
							return true;
						}
						// Both role lists are read while the user's clan key still resolves,
						// because every path here is built from getClan.
						List<String> mods = cfg.getStringList("clans."
								+ getClan(p.getName()) + ".mods");
						List<String> leader = cfg.getStringList("clans."
								+ getClan(p.getName()) + ".leader");
						// When the player is the only leader, the clan is removed through the
						// delete command, and the branch ends there.
						if (cfg.getStringList(
								"clans." + getClan(p.getName().toLowerCase())
										+ ".leader").size() == 1
								&& isLeader(p.getName().toLowerCase())) {
							p.sendMessage(prefix + "§aDu hast den §6Clan §averlassen!");
							p.performCommand("c löschen");
							return true;
						}
						
						// The player is taken out of whichever role lists hold them before their
						// clan key is cleared.
						if (isLeader(p.getName().toLowerCase()))
							leader.remove(p.getName().toLowerCase());
			
						if (isMod(p.getName().toLowerCase()))
							mods.remove(p.getName().toLowerCase());
						cfg.set("clans." + getClan(p.getName()) + ".mods", mods);
						cfg.set("clans." + getClan(p.getName()) + ".leader",
								leader);
						// The lists are written back while the player still has the clan key.
						cfg.set("users." + p.getName().toLowerCase() + ".clan", null);
						reload();
					} else if (args[0].equalsIgnoreCase("stats")) {
						// The totals sum each member's users.<name>.kills and .deaths; getInt
						// gives 0 for a missing key.
						if (cfg.getString("users." + p.getName().toLowerCase()
								+ ".clan") != null) {
							int kills = 0;
							int deaths = 0;
							for (String s : getAllUsers(getClan(p.getName()))) {
								kills += cfg.getInt("users." + s + ".kills");
								deaths += cfg.getInt("users." + s + ".deaths");	
							}
							
							// divide by 1 when there are no deaths, then show 0 again
							boolean noDeaths = false;
							if (deaths == 0) {
								deaths = 1;
								noDeaths = true;
							}
							
							// Example: 7 kills and 0 deaths divide by 1 for a K/D of 7.000, and
							// deaths is then reset to 0 for display.
							double kdr = (double) kills / deaths;	
							
							if (noDeaths) {
								deaths = 0;
							}	
							for (String s : getAllUsers(getClan(p.getName()))) {
								// isLeader is checked before isMod, so a name in both lists is
								// shown as Owner.
								if (isLeader(s)) {
									// DecimalFormat follows the server's default locale, so the
									// separator may be a comma.
									DecimalFormat df = new DecimalFormat("0.000");
									p.sendMessage("§8[]========§7< §3§lStats §7>§8========[]");
									p.sendMessage("§6Kills: " + "§6" + kills);
									p.sendMessage("§4Tode: " + "§6" + deaths);
									p.sendMessage("§7KD/R: §8" + df.format(kdr));
									p.sendMessage("§6Owner: §8" + s);
								} else if (isMod(s))
									p.sendMessage("§5Moderator: §8" + s);
								else
									p.sendMessage("§9Spieler: §8" + s);
							}
						}
					} else if (args[0].equalsIgnoreCase("ranking")) {
						// getKeys(true) lists every nested path. The suffix filter keeps only each
						// clan's own key clans.<name>, so each clan adds one entry.
						List<String> top = new ArrayList<String>();
						for (String s : cfg.getKeys(true)) {
							if (s.startsWith("clans.")
									&& !s.endsWith(".kills")
									&& !s.endsWith(".deaths")
									&& !s.endsWith(".tag")
									&& !s.endsWith(".base")
									&& !s.endsWith(".leader")
									&& !s.endsWith(".mods")) {
								int kills = 0;
								int deaths = 0;
								// Example: the path clans.Wolf gives the clan name Wolf once the
								// six characters of "clans." are cut off.
								List<String> users = getAllUsers(s.substring(6));
								for (String u : users) {
									kills += cfg.getInt("users." + u
											+ ".kills");
									deaths += cfg.getInt("users." + u
											+ ".deaths");
								}
								
								boolean noDeaths = false;
								if (deaths == 0) {
									deaths = 1;
									noDeaths = true;
								}
								
								double kdr = (double) kills / deaths;
								
								if (noDeaths) {
									deaths = 0;
								}
		
								DecimalFormat df = new DecimalFormat("0.000");
						
								// entry format: name:kills:deaths:kdr
								top.add(s.substring(6) + ":" + kills + ":"+ deaths + ":" + df.format(kdr));
							}
						}
						// comp sorts by K/D in ascending order, so the loop reads from the end.
						// Example: B at 0.500 and A at 2.500 sort to [B, A], and i = 0 takes A as
						// Platz 1.
						Collections.sort(top, comp);
						p.sendMessage("§5§lClan Top 10 Stats:");
						for(int i=0; i<top.size(); i++) {
							
							// At most the ten highest entries are printed.
							if (i < 10) {
								String[] rank = top.get(top.size()-i-1).split(":");
								p.sendMessage("§a" + rank[0] + " §cKills: " + rank[1] + " §4Deaths: " + rank[2] + " §7KDR: " +  rank[3] + " §6Platz: " + String.valueOf(i + 1));
							}
						}
					} else if (args[0].equalsIgnoreCase("löschen")) {
							if (getClan(p.getName()) != null) {
								if (isLeader(p.getName())) {
									// The clan section is removed first. getClan still resolves in
									// the next loop because the members' clan keys are cleared
									// only there, and getAllUsers finds the members through those
									// same keys.
									cfg.set("clans." + getClan(p.getName()), null);
									for (String s : getAllUsers(getClan(p.getName()))) {
										cfg.set("users." + s.toLowerCase() + ".clan", null);
									}
										reload();
									p.sendMessage("§aDu hast den §6Clan §agelöscht!");
								}
								} else {
									p.sendMessage("§aDu bist in keinen §6Clan!");
								}
					} else if (args[0].equalsIgnoreCase("ablehnen")) {
							// Declining only drops the in-memory invite; nothing in cfg changes.
							if (invite.get(p) != null) {
								invite.remove(p);
								p.sendMessage(prefix + "§aDu hast die Einladung §6abgelehnt!");
							} else {
								p.sendMessage(prefix + "§aDu wurdest noch von keinem §6Clan §aeingeladen!");
							}
							return true;
					}
				}
			}

				if(args.length == 2) {
					if(args[0].equalsIgnoreCase("einladen")) {
						// getPlayer returns only online players, so an offline name ends here.
						Player t = plugin.getServer().getPlayer(args[1]);
						if(t == null) {
							p.sendMessage(prefix + "§aDer Spieler ist nicht online!");
							return true;
						}
						if(isMod(p.getName()) || isLeader(p.getName())) {
							
							// Members are stored lowercase, so the typed name is lowercased before
							// the check. Only the inviter's own clan is checked here; annehmen
							// rejects players who are already in any clan.
							if(!getAllUsers(getClan(p.getName().toLowerCase())).contains(args[1].toLowerCase())) {
					
							// Stores the clan name as it is held in cfg; annehmen later copies it
							// into the invitee's clan key.
							invite.put(t, getClan(p.getName()));
							// & codes in the clan name are turned into colors for the message.
							t.sendMessage(prefix + "§aDer Clan "+ ChatColor.translateAlternateColorCodes('&',getClan(p.getName()))+" §amöchte dich in den §6Clan §aeinladen");
							t.sendMessage(prefix + "§2Annehmen: §a/c annehmen");
							t.sendMessage(prefix + "§4Ablehnen: §6/c ablehnen");
							return true;
							}	
							p.sendMessage(prefix + "§aDer Spieler ist schon in einem §6Clan!");
						}
						} else if(args[0].equalsIgnoreCase("kicken")) {
							// Mods and leaders may kick only members of their own clan. Kicking
							// clears only the target's clan key.
							if(isMod(p.getName()) || isLeader(p.getName())) {
							if(getAllUsers(getClan(p.getName().toLowerCase())).contains(args[1].toLowerCase())) {
							Player t = plugin.getServer().getPlayer(args[1]);
							if(t != null)
								t.sendMessage(prefix + "§aDu wurdest aus dem §6Clan "+ cfg.getString("users." + args[1].toLowerCase() + ".clan") + " herausgeworfen.");
							cfg.set("users." + args[1].toLowerCase() + ".clan", null);
							reload();
							} else {
							p.sendMessage(prefix + "§aDer Spieler ist nicht im Clan!");
						} }				
					} else if (args[0].equalsIgnoreCase("Moderator")) {
						// Leaders only. Promoting to moderator also removes the player from the
						// leader list, so an owner can be demoted this way. Both lists are written
						// back even when nothing changed.
						if (isLeader(p.getName())) {
								if (!getAllUsers(getClan(p.getName().toLowerCase())).contains(args[1].toLowerCase())) {
									p.sendMessage(prefix + "§aDer Spieler ist nicht im Clan!");
									return true;
								}
								List<String> mods = cfg.getStringList("clans."
										+ getClan(p.getName()) + ".mods");
								List<String> leader = cfg.getStringList("clans."
										+ getClan(p.getName()) + ".leader");
								if (mods.contains(args[1].toLowerCase()))
								p.sendMessage(prefix + "§aDer Spieler ist bereits §5Moderator!");								
								else {
									mods.add(args[1].toLowerCase());
									leader.remove(args[1].toLowerCase());
									p.sendMessage("§aDer Spieler §6" + args[1] + " §awurde zum §5Moderator §abefördert!");
								}								
								cfg.set("clans." + getClan(p.getName()) + ".mods", mods);
								cfg.set("clans." + getClan(p.getName()) + ".leader", leader);
								reload();
							}
						} else if (args[0].equalsIgnoreCase("Owner")) {
							// The reverse of Moderator: the player moves from mods to leader.
							// Because leader is a list, a clan can have several owners at once.
							if (isLeader(p.getName())) {
								if (!getAllUsers(getClan(p.getName().toLowerCase())).contains(args[1].toLowerCase())) {
									p.sendMessage(prefix + "§aDer Spieler ist nicht im Clan!");
									return true;
								}
								List<String> mods = cfg.getStringList("clans." + getClan(p.getName()) + ".mods");
								List<String> leader = cfg.getStringList("clans." + getClan(p.getName()) + ".leader");
								if (leader.contains(args[1].toLowerCase())) {
									p.sendMessage(prefix + "§aDer Spieler ist bereits §6Owner");
									
									} else {
									mods.remove(args[1].toLowerCase());
									leader.add(args[1].toLowerCase());
									p.sendMessage("§aDer Spieler §6" + args[1] + " §awurde zum §6Owner §abefördert!");
								}							
								cfg.set("clans." + getClan(p.getName()) + ".leader", leader);
								cfg.set("clans." + getClan(p.getName()) + ".mods", mods);
								reload();	
							}
						}					
					}
				
					// Three arguments are used only by erstellen, and the block always ends with a
					// return.
					if (args.length == 3) {
						if (getClan(p.getName()) == null) {
							if(args[0].equalsIgnoreCase("erstellen")){
							// A separator inside the name would split clans.<name> into nested
							// sections and break every path built from it.
							if(args[1].indexOf(cfg.options().pathSeparator()) >= 0){
								p.sendMessage(prefix + "§aDer ClanName darf keinen Punkt enthalten!");
								return true;
							}
							boolean taken = false;
							// Both clan names and tags are compared without regard to case; taken
							// stops matching once a clash has been reported.
							for(String s : cfg.getKeys(true)){
								if(s.startsWith("clans.") && !taken){
								// On a nested key such as clans.Wolf.tag, substring(6) gives
								// Wolf.tag, so only a clan's own key can equal the name.
								if(s.substring(6).equalsIgnoreCase(args[1])){
											taken = true;
												p.sendMessage(prefix + "§aDer ClanName exestiert leider schon!");
												
											}

											if(s.endsWith(".tag")){
												// Tags are compared ignoring case, so &cABC and
												// &cabc count as the same tag.
												if(cfg.getString(s).equalsIgnoreCase(args[2])){
													p.sendMessage(prefix + "§aDer ClanTag exestiert leider schon!");
										
													taken = true;
												}
											}
										}
									}
									if(!taken){
										// strip color codes so only the visible tag length counts
										String s = args[2];
										// Each & color or format code is removed in both cases.
										// Example: &cAB&lCD leaves ABCD, a visible length of 4.
										s = s.replace("&0", "");
										s = s.replace("&1", "");
										s = s.replace("&2", "");
										s = s.replace("&3", "");

										s = s.replace("&4", "");
										s = s.replace("&5", "");
										s = s.replace("&6", "");

										s = s.replace("&7", "");
										s = s.replace("&8", "");
										s = s.replace("&9", "");

										s = s.replace("&a", "");
										s = s.replace("&b", "");
										s = s.replace("&c", "");

										s = s.replace("&d", "");
										s = s.replace("&e", "");
										s = s.replace("&f", "");
										
										s = s.replace("&A", "");
										s = s.replace("&B", "");
										s = s.replace("&C", "");

										s = s.replace("&D", "");
										s = s.replace("&E", "");
										s = s.replace("&F", "");
										
										s = s.replace("&k", "");
										s = s.replace("&l", "");
										s = s.replace("&m", "");

										s = s.replace("&n", "");
										s = s.replace("&o", "");
										s = s.replace("&K", "");

										s = s.replace("&L", "");
										s = s.replace("&M", "");
										s = s.replace("&N", "");

										s = s.replace("&O", "");

							// Only the visible tag length is limited; the stored tag keeps its
							// codes, and the clan name has no length rule here.
							if(s.length() <= 6){
										
										// A new clan consists of the founder's clan key, the tag
										// and a one-entry leader list. mods and base appear later
										// through their own commands.
										cfg.set("users." + p.getName().toLowerCase()+ ".clan", args[1]);
										cfg.set("clans." +  args[1] + ".tag", args[2]);
										List<String> l = new ArrayList<String>();
										l.add(p.getName().toLowerCase());
										cfg.set("clans." + args[1] + ".leader", l);
										
										reload();
									
										p.sendMessage(prefix + "§aDer Clan wurde Erfolgreich erstellt!");
									return true;
										} else {
											p.sendMessage(prefix + "§aDer ClanTag darf nur 6 Buchstaben(Zeichen) lang sein!");
										// Returning false makes Bukkit send the usage text after
										// this message.
										return false;
											
											}
										
										}
									}
								} else {
									// Reached when the sender already has a clan, whatever the
									// first argument is.
									p.sendMessage(prefix + "§aDu bist schon in einen Clan!");
								}
								return true;
					}
						
						// Reached for any argument count other than zero and three, so /clan base
						// arrives here after the one-argument checks find no match.
						if (args[0].equalsIgnoreCase("base")) {
							String base = cfg.getString("clans." + getClan(p.getName()) + ".base");
							if (base != null) {
								// Example: world:10.5:64.0:-3.2 gives the world name and x, y and
								// z. Yaw and pitch are not stored, so this Location constructor
								// sets them to zero.
								String[] st = base.split(":");
								Location loc = new Location(plugin.getServer().getWorld(st[0]), Double.parseDouble(st[1]),
									 Double.parseDouble(st[2]), Double.parseDouble(st[3]));
								p.teleport(loc);
								p.sendMessage(prefix + "§aDu wurdest zur §6ClanBase §aTeleportiert");
							}	 
							else
								p.sendMessage(prefix + "§aDie §6ClanBase §awurde noch nicht gesetzt");
									
							return true;
							} else if (args[0].equalsIgnoreCase("Sb")) {						
								
								// Only leaders can set the base. A later Sb overwrites the earlier
								// one.
								if (isLeader(p.getName())) {
							         p.sendMessage(prefix + "§aDu hast die §6ClanBase §agesetzt!");
							         // stored as world:x:y:z
							         String loc = p.getLocation().getWorld().getName() +
							           ":" + p.getLocation().getX() + ":" + p.getLocation().getY() + ":" +
							           p.getLocation().getZ();
									cfg.set("clans." + getClan(p.getName()) + ".base", loc);
									reload();
									return true;
							        }
					
					}
			} else if (cmd.getName().equalsIgnoreCase("=")) {
						
						// Joins all arguments with single spaces and sends the text to every
						// online member of the sender's clan, the sender included.
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < args.length; i++)
						{
						sb.append(i != 0 ? ' ' : "").append(args[i]);
						}
						for(String s : getAllUsers(getClan(p.getName()))){
							Player t = plugin.getServer().getPlayer(s);
							if(t != null){
								t.sendMessage("§b§l[CLAN-CHAT] §n§6" + p.getName() + ":§r " + sb.toString()); 
							}
						}
						return true;	
					}

		return true;
	}
	
	// sidebar line positions
	public static int topLine = 5;
	public static int statusLine = 4;
	public static int clanLine = 3;
	public static int membersLine = 2;
	public static int versionLine = 1;
	
	
	/**
	 * Sorts ranking entries in ascending K/D order; equal values compare as 0, so their order
	 * comes from the stable sort.
	 */
	Comparator<String> comp = new Comparator<String>() {
		// Compares the ranking entries name:kills:deaths:kdr by their K/D, which the server's locale
		// may have written with a decimal comma.
		public int compare(String s1, String s2) {
			String[] rank1 = s1.split(":");
			String[] rank2 = s2.split(":");
			
			double kd1 = Double.parseDouble(rank1[3].replace(',', '.'));
			double kd2 = Double.parseDouble(rank2[3].replace(',', '.'));
			if (kd1 < kd2) {
				 return -1;
			}
			if (kd1 > kd2) {
				 return 1;
			}
			  return 0;
		}
	};
	
	/**
	 * Looks up the player's clan, then searches that clan's leader list for the lowercase name.
	 * getStringList gives an empty list when the path holds no list, so the result is then false.
	 */
	public static boolean isLeader(String name) {
		boolean r = false;
		if (cfg.getStringList("clans." + getClan(name.toLowerCase()) + ".leader").contains(name.toLowerCase())) {
			r = true;
		}
		return r;
	}
	
	/**
	 * Works the same way as isLeader, but on the clan's mods list.
	 */
	public static boolean isMod(String name) {
		boolean r = false;
		if (cfg.getStringList("clans." + getClan(name.toLowerCase()) + ".mods").contains(name.toLowerCase())) {
			r = true;
		}
		return r;
	}
	
	/**
	 * Scans every key in the file and collects the players whose clan value equals name, ignoring
	 * case; the cost grows with the whole file. A null name matches nobody, because
	 * equalsIgnoreCase(null) is false.
	 */
	public static List<String> getAllUsers(String name) {
		
		List<String> list = new ArrayList<String>();
	
		for (String s : cfg.getKeys(true)) {
			if (s.startsWith("users.") && s.endsWith(".clan")){
				if (cfg.getString(s).equalsIgnoreCase(name)) {
					// strip "users." and ".clan" to get the player name
					String st = s.substring(6, s.length() - 5);
			
						// Example: users.steve.clan gives steve.
						list.add(st.toLowerCase());
					}
				}
			}
		return list;
	}
	
	public static String getClanTag(String name) {
		return cfg.getString("clans." + name + ".tag");
	}
	
	/**
	 * Names are lowercased, so lookups for Steve and steve reach the same key.
	 */
	public static String getClan(String name) {
		return cfg.getString("users." + name.toLowerCase() + ".clan");
	}
	
	/**
	 * Writes cfg to clans.yml and loads it back into the same object. Every change made in
	 * onCommand ends with this call to save it to disk. Errors are only printed, so callers never
	 * learn that a save failed.
	 */
	public static void reload() {
		try {
			cfg.save(new File("plugins/Clans", "clans.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			cfg.load(new File("plugins/Clans", "clans.yml"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}
}
