// Stand-in for the client's GUI: the open screen and the HUD.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
	/** The GUI's size in scaled pixels: a 1280x720 window at GUI scale 3. */
	public static final int WIDTH = 427, HEIGHT = 240;
	public final Hud hud = new Hud();
	private final Minecraft minecraft;
	private Screen screen;

	public Gui(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public Screen screen() { return screen; }

	/** The old screen is removed before the new one is initialised. */
	public void setScreen(Screen next) {
		Screen old = screen;
		screen = next;
		if (old != null) {
			old.removed();
			System.out.println("[screen] closed: " + old.getTitle().getString());
		}
		if (next != null) {
			System.out.println("[screen] opened: " + next.getTitle().getString());
			next.init(minecraft, WIDTH, HEIGHT);
		}
	}
}
