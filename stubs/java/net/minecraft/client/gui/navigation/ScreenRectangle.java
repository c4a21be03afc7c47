// Stand-in for Minecraft's ScreenRectangle.
package net.minecraft.client.gui.navigation;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

public record ScreenRectangle(int x, int y, int width, int height) {
	/** The smallest rectangle that holds this one's corners after the transform. */
	public ScreenRectangle transformMaxBounds(Matrix3x2f pose) {
		float minX = Float.POSITIVE_INFINITY, minY = minX, maxX = Float.NEGATIVE_INFINITY, maxY = maxX;
		for (int corner = 0; corner < 4; corner++) {
			Vector2f point = pose.transformPosition(x + (corner & 1) * width, y + (corner >> 1) * height, new Vector2f());
			minX = Math.min(minX, point.x);
			minY = Math.min(minY, point.y);
			maxX = Math.max(maxX, point.x);
			maxY = Math.max(maxY, point.y);
		}
		return new ScreenRectangle((int) Math.floor(minX), (int) Math.floor(minY), (int) Math.ceil(maxX - Math.floor(minX)), (int) Math.ceil(maxY - Math.floor(minY)));
	}

	public ScreenRectangle intersection(ScreenRectangle other) {
		int left = Math.max(x, other.x), top = Math.max(y, other.y);
		int right = Math.min(x + width, other.x + other.width), bottom = Math.min(y + height, other.y + other.height);
		return left < right && top < bottom ? new ScreenRectangle(left, top, right - left, bottom - top) : null;
	}
}
