// Stand-in for the Bukkit API's potion effect; equal when type, duration and amplifier are.
package org.bukkit.potion;

public class PotionEffect {
	private final PotionEffectType type;
	private final int duration;
	private final int amplifier;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PotionEffect)) {
			return false;
		}
		PotionEffect other = (PotionEffect) o;
		return type == other.type && duration == other.duration && amplifier == other.amplifier;
	}

	@Override
	public int hashCode() {
		return (type.hashCode() * 31 + duration) * 31 + amplifier;
	}
}
