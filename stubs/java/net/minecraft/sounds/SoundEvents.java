// Stand-in for Minecraft's sound constants.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
	public static final SoundEvent PLAYER_LEVELUP = new SoundEvent(Identifier.withDefaultNamespace("entity.player.levelup"));
	public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent(Identifier.withDefaultNamespace("block.amethyst_block.chime"));
	public static final Holder<SoundEvent> UI_BUTTON_CLICK = new Holder.Reference<>(Identifier.withDefaultNamespace("ui.button.click"),
		new SoundEvent(Identifier.withDefaultNamespace("ui.button.click")));
}
