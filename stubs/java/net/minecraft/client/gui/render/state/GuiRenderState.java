// Stand-in for Minecraft's GuiRenderState: collects a frame's GUI elements and builds their vertices, as the renderer would.
package net.minecraft.client.gui.render.state;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import org.joml.Matrix3x2f;
import org.joml.Vector2f;

public class GuiRenderState {
	public final List<GuiElementRenderState> elements = new ArrayList<>();
	/** Every vertex built, in screen pixels. */
	public final List<Vector2f> vertices = new ArrayList<>();

	public void addGuiElement(GuiElementRenderState element) {
		elements.add(element);
		// Vertices are built at once here; Minecraft's renderer builds them later.
		element.buildVertices(new VertexConsumer() {
			@Override
			public VertexConsumer addVertexWith2DPose(Matrix3x2f pose, float x, float y) {
				vertices.add(pose.transformPosition(x, y, new Vector2f()));
				return this;
			}

			@Override public VertexConsumer setColor(int argb) { return this; }
			@Override public VertexConsumer setUv(float u, float v) { return this; }
		});
	}
}
