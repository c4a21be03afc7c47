// Stand-in for Minecraft's text colours; the stand-in prints plain text.
package net.minecraft;

public enum ChatFormatting {
	/**
	 * Only three of Minecraft's formatting values exist here.
	 */
	LIGHT_PURPLE, AQUA, GRAY
}
