// Stand-in for Minecraft's KeyEvent: the key's GLFW key code.
package net.minecraft.client.input;

public record KeyEvent(int key) {
	/**
	 * Minecraft's key event also carries scancode and modifiers.
	 */
	public static final int ESCAPE = 256;
}
