// Stand-in for Minecraft's KeyEvent: the key's USB HID usage id.
package net.minecraft.client.input;

public record KeyEvent(int key) {
	public static final int ESCAPE = 41;
}
