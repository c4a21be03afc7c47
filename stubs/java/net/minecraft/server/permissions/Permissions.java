// Stand-in for Minecraft's permissions.
package net.minecraft.server.permissions;

public final class Permissions {
	public static final Permission COMMANDS_GAMEMASTER = new Permission("commands.gamemaster");
}
