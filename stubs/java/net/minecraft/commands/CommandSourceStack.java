// Stand-in for Minecraft's CommandSourceStack: the player running a command and their permissions.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
	private final ServerPlayer player;
	private final PermissionSet permissions;

	public CommandSourceStack(ServerPlayer player, PermissionSet permissions) {
		this.player = player;
		this.permissions = permissions;
	}

	public PermissionSet permissions() { return permissions; }

	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
		return player;
	}

	/** Shown in the player's chat. */
	public void sendFailure(Component message) {
		System.out.println("[chat] " + message.getString());
	}
}
