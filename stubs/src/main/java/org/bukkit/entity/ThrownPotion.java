// Stand-in for the Bukkit API's thrown splash potion.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.potion.PotionEffect;

public interface ThrownPotion {
	Collection<PotionEffect> getEffects();

	LivingEntity getShooter();
}
