// Stand-in for Minecraft's ominous bottle amplifier component.
package net.minecraft.world.item.component;

public record OminousBottleAmplifier(int value) {}
