// Stand-in for Minecraft's CommandBuildContext; the mod's commands do not use it.
package net.minecraft.commands;

public class CommandBuildContext {}
