// Stand-in for Minecraft's SoundManager: prints what would be heard.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
	public void play(SoundInstance sound) {
		System.out.println("[sound] " + sound);
	}
}
