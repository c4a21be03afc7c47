// Stand-in for Minecraft's Screen: size, font, and the default input handling (Escape closes when allowed).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;
	private final Component title;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() { return title; }

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = new Font();
		this.width = width;
		this.height = height;
		init();
	}

	protected void init() {}
	public void removed() {}
	public boolean isPauseScreen() { return true; }
	public boolean shouldCloseOnEsc() { return true; }
	public void onClose() { minecraft.gui.setScreen(null); }

	public boolean keyPressed(KeyEvent event) {
		if (event.key() != KeyEvent.ESCAPE || !shouldCloseOnEsc()) return false;
		onClose();
		return true;
	}

	/**
	 * Scroll and click reach no child widgets here and return false, unlike Minecraft's Screen,
	 * which passes them to its children.
	 */
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }
	public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) { return false; }
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {}
}
