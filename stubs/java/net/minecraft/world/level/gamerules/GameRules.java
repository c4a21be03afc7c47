// Stand-in for Minecraft's GameRules: every rule at its default; the stand-in has no /gamerule.
package net.minecraft.world.level.gamerules;

public class GameRules {
	public static final GameRule<Boolean> MOB_DROPS = new GameRule<>("mob_drops", true);

	public <T> T get(GameRule<T> rule) {
		return rule.defaultValue();
	}
}
