// Stand-in for Minecraft's PermissionSet: an operator has every permission, another player none.
package net.minecraft.server.permissions;

public interface PermissionSet {
	PermissionSet ALL_PERMISSIONS = permission -> true;
	PermissionSet NO_PERMISSIONS = permission -> false;

	boolean hasPermission(Permission permission);
}
