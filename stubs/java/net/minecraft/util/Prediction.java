// Stand-in for Minecraft's Prediction: whether the client predicted a drop.
package net.minecraft.util;

public enum Prediction {
	PREDICTED
}
