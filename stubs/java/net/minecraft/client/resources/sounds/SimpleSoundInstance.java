// Stand-in for Minecraft's SimpleSoundInstance: a sound at a pitch and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound, float pitch, float volume) implements SoundInstance {
	public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) { return forUI(sound, pitch, 0.25F); }
	public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) { return new SimpleSoundInstance(sound, pitch, volume); }

	@Override
	public String toString() {
		return sound.location() + " (pitch " + pitch + ", volume " + volume + ")";
	}
}
