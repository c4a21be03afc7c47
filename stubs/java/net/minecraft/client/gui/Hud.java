// Stand-in for the client's HUD: only whether it is hidden.
package net.minecraft.client.gui;

public class Hud {
	private boolean hidden;

	public boolean isHidden() { return hidden; }

	public void toggle() {
		hidden = !hidden;
		System.out.println("[hud] " + (hidden ? "hidden" : "shown"));
	}
}
