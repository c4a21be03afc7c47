// Stand-in for Minecraft's client: level, player, GUI, sounds, textures, a task queue and frames that draw the open screen.
package net.minecraft.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft implements Executor {
	private static final Minecraft INSTANCE = new Minecraft();
	public Level level;
	public Player player;
	public ClientPacketListener connection;
	public final Gui gui = new Gui(this);
	/** The payload receivers this client registered; a client without the mod has none. */
	public final Map<CustomPacketPayload.Type<?>, Object> receivers = new HashMap<>();
	/** The last frame drawn, and what it showed. */
	public GuiGraphicsExtractor lastFrame;
	private final TextureManager textureManager = new TextureManager();
	private final SoundManager soundManager = new SoundManager();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private List<String> shown = List.of();
	private String tooltip = "";
	private String area = "";

	public static Minecraft getInstance() { return INSTANCE; }
	public TextureManager getTextureManager() { return textureManager; }
	public SoundManager getSoundManager() { return soundManager; }

	@Override
	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void connect(ClientPacketListener connection, Level level, Player player) {
		this.connection = connection;
		this.level = level;
		this.player = player;
		if (connection == null) gui.setScreen(null);
	}

	/** Leaving the server: DISCONNECT fires, and the screen, level and player go. */
	public void disconnect() {
		if (connection == null) return;
		ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(connection, this));
		connect(null, null, null);
	}

	/** Runs the queued tasks, then draws the open screen and prints the texts and tooltip that are new in this frame. */
	public void frame(int mouseX, int mouseY) {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		if (gui.screen() == null) {
			shown = List.of();
			return;
		}
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		gui.screen().extractRenderState(graphics, mouseX, mouseY, 1);
		lastFrame = graphics;
		for (String text : new java.util.LinkedHashSet<>(graphics.texts))
			if (!shown.contains(text)) System.out.println("[text] " + text);
		shown = graphics.texts;
		String lines = graphics.tooltip == null ? "" : String.join(" | ", graphics.tooltip.stream().map(Component::getString).toList());
		if (!lines.isEmpty() && !lines.equals(tooltip)) System.out.println("[tooltip] " + lines);
		tooltip = lines;
		var vertices = graphics.guiRenderState.vertices;
		String drawn = vertices.isEmpty() ? "" : String.format("x %.0f..%.0f, y %.0f..%.0f", vertices.stream().mapToDouble(v -> v.x).min().getAsDouble(),
			vertices.stream().mapToDouble(v -> v.x).max().getAsDouble(), vertices.stream().mapToDouble(v -> v.y).min().getAsDouble(), vertices.stream().mapToDouble(v -> v.y).max().getAsDouble());
		if (!drawn.equals(area)) System.out.println("[render] " + graphics.guiRenderState.elements.size() + " GUI elements over " + (area = drawn));
	}
}
