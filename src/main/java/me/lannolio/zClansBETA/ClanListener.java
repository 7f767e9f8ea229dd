/*
 * Applies clan rules to deaths, player-on-player damage, splash potions and chat. A death with a
 * player killer adds one to the victim's death count and the killer's kill count under
 * "users.<lowercased name>" in Main.cfg. Damage between clan mates is cancelled, and listed
 * harmful splash effects are zeroed for them. Membership is always checked through
 * Main.getAllUsers(Main.getClan(name)) against lowercased names. Chat sums the clan's kills to
 * pick the tag colour and builds the format around the PermissionsEx prefix and suffix.
 */
package me.lannolio.zClansBETA;

import java.util.Collection;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class ClanListener implements Listener{
	Main plugin;
	/**
	 * The same configuration as Main.cfg, which Main.reload() keeps current; onChat reads kill and
	 * death totals from it, while onDeath writes them through Main.cfg.
	 */
	public static FileConfiguration cfg = Main.cfg;

	public ClanListener(Main main) {
		this.plugin = main;
	}
	
	/**
	 * Doubles each percent sign so text inserted into a chat format is not read as a format
	 * specifier, e.g. "50%" becomes "50%%" and is shown as "50%"; null passes through as null.
	 */
	private static String escapeFormat(String s){
		return s == null ? null : s.replace("%", "%%");
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent e){
		// Only deaths caused by a player count; other deaths change no totals.
		if (e.getEntity().getKiller() != null){
			Player victim = e.getEntity();
			Player killer = e.getEntity().getKiller();
			
			// getInt gives 0 for a missing path, so a player's first death stores 1.
			Main.cfg.set("users." + victim.getName().toLowerCase() + ".deaths", Main.cfg.getInt("users." + victim.getName().toLowerCase() + ".deaths") + 1);
			Main.cfg.set("users." + killer.getName().toLowerCase() + ".kills", Main.cfg.getInt("users." + killer.getName().toLowerCase() + ".kills") + 1);
			Main.reload();
		}
	}
	
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e){
		if (e.getEntity() instanceof Player && e.getDamager() instanceof Player){
			Player p = (Player) e.getEntity();
			Player damager = (Player) e.getDamager();
			
			// The attacker's lowercased name is looked up in the victim's clan list; a match
			// cancels the hit.
			if (Main.getAllUsers(Main.getClan(p.getName())).contains(damager.getName().toLowerCase())){
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onPotion(PotionSplashEvent e){
		ThrownPotion pot = e.getPotion();
		Collection<LivingEntity> affected = e.getAffectedEntities();
		// Potions not thrown by a player are left alone.
		if (!(pot.getShooter() instanceof Player)){
			return;
		}
		for(LivingEntity entity: affected){
			if (entity instanceof Player){
				Player target = (Player)entity;
				Player p = (Player) pot.getShooter();
				// harmful potions thrown at clan mates have no effect on them
				if (Main.getAllUsers(Main.getClan(p.getName())).contains(target.getName().toLowerCase())){
					// The thrower is not shielded from their own potion.
					if (p != target){
						// Each check matches an exact effect type, duration and amplifier; a match
						// zeroes the intensity for this clan mate only, while other affected
						// entities keep theirs.
						if (pot.getEffects().contains(new PotionEffect(PotionEffectType.HARM, 1, 0))){
							e.setIntensity(entity, 0);
						}
						if (pot.getEffects().contains(new PotionEffect(PotionEffectType.HARM, 1, 1))){
							e.setIntensity(entity, 0);
						}
						if (pot.getEffects().contains(new PotionEffect(PotionEffectType.POISON, 676, 0))){
							e.setIntensity(entity, 0);
						}
						if (pot.getEffects().contains(new PotionEffect(PotionEffectType.POISON, 338, 1))){
							e.setIntensity(entity, 0);
						}
						if (pot.getEffects().contains(new PotionEffect(PotionEffectType.POISON, 1801, 0))){
							e.setIntensity(entity, 0);
						}
						if (pot.getEffects().contains(new PotionEffect(PotionEffectType.SLOW, 3601, 0))){
							e.setIntensity(entity, 0);
						}
						if (pot.getEffects().contains(new PotionEffect(PotionEffectType.SLOW, 1351, 0))){
							e.setIntensity(entity, 0);
						}
						if (pot.getEffects().contains(new PotionEffect(PotionEffectType.WEAKNESS, 3601, 0))){
							e.setIntensity(entity, 0);
						}
						if (pot.getEffects().contains(new PotionEffect(PotionEffectType.WEAKNESS, 1351, 0))){
							e.setIntensity(entity, 0);
						}
					}
				} 
			}
		}
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		Player p = e.getPlayer();
		int kills = 0;
		int deaths = 0;
		
		// Players with no clan entry keep the default chat format.
		if (cfg.getString("users." + p.getName().toLowerCase() + ".clan") != null){
			// Totals cover every clan member, e.g. members with 30 and 25 kills give 55.
			for (String member : Main.getAllUsers(Main.getClan(p.getName()))){
				kills = kills + cfg.getInt("users." + member + ".kills");
				deaths = deaths + cfg.getInt("users." + member + ".deaths");
			}
			PermissionUser user = PermissionsEx.getUser(e.getPlayer());
			String pr = user.getPrefix();
			// Ampersand colour codes are turned into section-sign codes before escaping, since the
			// prefix goes into the format string.
			pr = escapeFormat(ChatColor.translateAlternateColorCodes('&', pr));
			String su = user.getSuffix();
			su = escapeFormat(ChatColor.translateAlternateColorCodes('&', su));
			// the clan tag colour depends on the total kills of the clan
			if (Main.getClan(p.getName()) != null){
				// Checks run from the lowest threshold up and each overwrites the format, so the
				// highest one met wins: 55 kills ends on the 50 format, 1200 on the 1000 one.
				if (kills >= 0){
					// The event fills %2$s with the message; the player name is written in
					// literally, escaped.
					e.setFormat("§7[§3§l" + escapeFormat(String.valueOf(Main.getClanTag(Main.getClan(p.getName())))) + "§7] " + pr + escapeFormat(e.getPlayer().getName()) + ": §f" + su + "%2$s");
				}
				if (kills >= 50){
					e.setFormat("§7[§a§l" + escapeFormat(String.valueOf(Main.getClanTag(Main.getClan(p.getName())))) + "§7] " + pr + escapeFormat(e.getPlayer().getName()) + ": §f" + su + "%2$s");
				}
				if (kills >= 100){
					e.setFormat("§7[§6§l" + escapeFormat(String.valueOf(Main.getClanTag(Main.getClan(p.getName())))) + "§7] " + pr + escapeFormat(e.getPlayer().getName()) + ": §f" + su + "%2$s");
				}
				if (kills >= 500){
					e.setFormat("§7[§5§l" + escapeFormat(String.valueOf(Main.getClanTag(Main.getClan(p.getName())))) + "§7] " + pr + escapeFormat(e.getPlayer().getName()) + ": §f" + su + "%2$s");
				}
				if (kills >= 1000){
					e.setFormat("§7[§c§l" + escapeFormat(String.valueOf(Main.getClanTag(Main.getClan(p.getName())))) + "§7] " + pr + escapeFormat(e.getPlayer().getName()) + ": §f" + su + "%2$s");
				}
			} 
		}
	}
}
