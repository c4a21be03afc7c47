// Stand-in for Minecraft's GuiGraphicsExtractor: records one frame's texts, tooltip and GUI elements; fills and items draw nothing.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.state.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
	public final GuiRenderState guiRenderState = new GuiRenderState();
	public final ScissorStack scissorStack = new ScissorStack();
	public final List<String> texts = new ArrayList<>();
	public List<Component> tooltip;
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

	public Matrix3x2fStack pose() { return pose; }
	/**
	 * Fill, item and item decorations draw nothing here, unlike Minecraft's, which submit GUI
	 * elements; text only records the string.
	 */
	public void fill(int x1, int y1, int x2, int y2, int argb) {}
	public void item(ItemStack stack, int x, int y) {}
	public void itemDecorations(Font font, ItemStack stack, int x, int y, String countText) {}
	public void text(Font font, Component text, int x, int y, int color, boolean shadow) { texts.add(text.getString()); }
	public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int mouseX, int mouseY) { tooltip = lines; }

	public void enableScissor(int x1, int y1, int x2, int y2) {
		scissorStack.push(new ScreenRectangle(x1, y1, x2 - x1, y2 - y1).transformMaxBounds(pose));
	}

	public void disableScissor() {
		scissorStack.stack.pop();
	}

	public static class ScissorStack {
		private final Deque<ScreenRectangle> stack = new ArrayDeque<>();

		/** A nested scissor keeps only what lies inside the one around it. */
		void push(ScreenRectangle area) {
			ScreenRectangle outer = stack.peek();
			ScreenRectangle inner = outer == null ? area : outer.intersection(area);
			stack.push(inner == null ? new ScreenRectangle(0, 0, 0, 0) : inner);
		}

		public ScreenRectangle peek() { return stack.peek(); }
	}
}
