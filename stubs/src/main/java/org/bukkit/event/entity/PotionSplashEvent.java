// Stand-in for the Bukkit API's event of a splash potion reaching entities.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;

public class PotionSplashEvent {
	private final ThrownPotion potion;
	private final Map<LivingEntity, Double> intensities;

	public PotionSplashEvent(ThrownPotion potion, Map<LivingEntity, Double> intensities) {
		this.potion = potion;
		this.intensities = intensities;
	}

	public ThrownPotion getPotion() {
		return potion;
	}

	public Collection<LivingEntity> getAffectedEntities() {
		return new ArrayList<LivingEntity>(intensities.keySet());
	}

	public double getIntensity(LivingEntity entity) {
		Double intensity = intensities.get(entity);
		return intensity == null ? 0 : intensity;
	}

	/**
	 * Stores any value as given, 0 included; Bukkit removes the entity at 0 or below and caps the
	 * value at 1.
	 */
	public void setIntensity(LivingEntity entity, double intensity) {
		intensities.put(entity, intensity);
	}
}
