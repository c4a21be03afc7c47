// Stand-in for Minecraft's ContextKeySet: the parameters a loot context may hold; the stand-in does not check them.
package net.minecraft.util.context;

public final class ContextKeySet {}
