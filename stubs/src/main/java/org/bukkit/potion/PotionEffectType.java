// Stand-in for the Bukkit API's kinds of potion effect.
package org.bukkit.potion;

public class PotionEffectType {
	public static final PotionEffectType HARM = new PotionEffectType();
	public static final PotionEffectType POISON = new PotionEffectType();
	public static final PotionEffectType SLOW = new PotionEffectType();
	public static final PotionEffectType WEAKNESS = new PotionEffectType();

	private PotionEffectType() {
	}
}
