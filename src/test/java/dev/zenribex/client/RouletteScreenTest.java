/*
 * Runs the client's wheel screen inside a Session, or against the shared Minecraft instance, and
 * checks what it prints, draws and sends. The spin helper builds a three-sector skeleton wheel
 * that lands on the arrow sector with a duration of 1000, short enough for the tests to sleep
 * past. frame renders one frame and returns its texts. drawnWidth renders one frame and returns
 * the horizontal extent of its vertices, which measures the inspection zoom.
 */
package dev.zenribex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenribex.Probe;
import dev.zenribex.RouletteNetwork.Sector;
import dev.zenribex.RouletteNetwork.Spin;

import host.example.Session;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector2f;
import org.junit.jupiter.api.Test;

class RouletteScreenTest {
	private final Minecraft client = Minecraft.getInstance();

	private static Spin spin() {
		ItemStack bone = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("bone")));
		ItemStack arrow = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("arrow")));
		return new Spin(UUID.randomUUID(), "entity.minecraft.skeleton", List.of(new Sector(List.of(bone), 0.5), new Sector(List.of(arrow), 0.3),
			new Sector(List.of(), 0.2)), 1, List.of(arrow), true, "", false, 1000);
	}

	private List<String> frame() {
		client.frame(0, 0);
		return client.lastFrame.texts;
	}

	private double drawnWidth() {
		frame();
		List<Vector2f> vertices = client.lastFrame.guiRenderState.vertices;
		return vertices.stream().mapToDouble(v -> v.x).max().getAsDouble() - vertices.stream().mapToDouble(v -> v.x).min().getAsDouble();
	}

	@Test
	void testWheelSpinsThenReportsFinish() throws Exception {
		Session session = new Session(true);
		try {
			session.command("zenribex test cow");
			String spinning = Probe.output(() -> session.run(0.5));
			// While spinning, the screen hides the HUD, shows the mob name and a stopped-time
			// notice, plays a click and draws a texture 1536 pixels wide.
			assertTrue(client.gui.screen() instanceof RouletteScreen && client.gui.hud.isHidden());
			for (String shown : List.of("[text] Cow", "[text] Время остановлено", "[sound] minecraft:ui.button.click")) assertTrue(spinning.contains(shown), spinning);
			assertTrue(client.lastFrame.guiRenderState.elements.stream().anyMatch(element -> element.textureSetup().texture() != null
				&& element.textureSetup().texture().width() == 1536), "the wheel's art is drawn");
			String stopped = Probe.output(() -> session.run(6));
			for (String shown : List.of("[sound] minecraft:entity.player.levelup", "Raw Beef ×", "[network] client -> server: zenribex:finish_v3"))
				assertTrue(stopped.contains(shown), stopped);
			// After the stop it plays the level-up sound, names the won items and sends finish_v3.
			// It then closes and restores the HUD, and the items arrive in slot 0.
			assertNull(client.gui.screen());
			assertFalse(client.gui.hud.isHidden());
			assertFalse(session.player.getInventory().items.get(0).isEmpty());
		} finally {
			session.server.stop();
		}
	}

	@Test
	void spinsQueueUntilTheOneOnScreenCompletes() throws Exception {
		Session session = new Session(true);
		RouletteClient.open(spin());
		Screen first = client.gui.screen();
		for (int queued = 0; queued < 16; queued++)
			assertEquals("", Probe.output(() -> RouletteClient.open(spin())));
		assertTrue(Probe.output(() -> RouletteClient.open(spin())).contains("finish_v3"), "a 17th waiting spin is acknowledged at once");
		Thread.sleep(1550);
		// Once the 1000 duration is past, the next frame finishes the first spin and opens the
		// next one.
		assertTrue(Probe.output(() -> client.frame(0, 0)).contains("finish_v3"));
		assertNotSame(first, client.gui.screen());
		// Leaving the server forgets the queue and the screen; without a level a spin is dropped.
		session.server.stop();
		RouletteClient.open(spin());
		// Without a running session the spin is dropped, and no screen opens.
		assertNull(client.gui.screen());
		session = new Session(true);
		RouletteClient.open(spin());
		assertTrue(client.gui.screen() instanceof RouletteScreen);
		session.server.stop();
	}

	@Test
	void spinAndInspectionControls() throws Exception {
		Session session = new Session(true);
		try {
			RouletteClient.open(spin());
			RouletteScreen spinning = (RouletteScreen) client.gui.screen();
			spinning.keyPressed(new KeyEvent(KeyEvent.ESCAPE));
			spinning.onClose();
			// Neither Escape nor onClose closes the wheel while it spins.
			assertEquals(spinning, client.gui.screen());
			spinning.keyPressed(new KeyEvent(82));
			// Key 82 toggles the request to inspect after the stop, and the two scrolls leave it
			// requested again.
			assertTrue(spinning.wantsInspection());
			spinning.keyPressed(new KeyEvent(82));
			assertFalse(spinning.wantsInspection());
			spinning.mouseScrolled(0, 0, 0, -1);
			spinning.mouseScrolled(0, 0, 0, 1);
			assertTrue(spinning.wantsInspection());
			Thread.sleep(1550);
			spinning.onClose();
			Screen inspection = client.gui.screen();
			// Inspection starts on the selected sector, index 1, shown as 2 of 3.
			assertTrue(frame().contains("Просмотр добычи · 2/3"), frame().toString());
			inspection.keyPressed(new KeyEvent(262));
			inspection.keyPressed(new KeyEvent(262));
			// Two steps forward from 2 wrap past 3 to 1, and key 263 steps back to 3.
			assertTrue(frame().contains("Просмотр добычи · 1/3"));
			inspection.keyPressed(new KeyEvent(263));
			assertTrue(frame().contains("Просмотр добычи · 3/3"));
			double width = drawnWidth();
			inspection.mouseScrolled(0, 0, 0, 4);
			// A scroll of 4 doubles the drawn width, and a scroll of 100 stops at three times the
			// width.
			assertEquals(2 * width, drawnWidth(), width * 0.02);
			inspection.mouseScrolled(0, 0, 0, 100);
			assertEquals(3 * width, drawnWidth(), width * 0.03);
			inspection.keyPressed(new KeyEvent(268));
			assertTrue(frame().contains("Просмотр добычи · 2/3"));
			// Key 268 returns to the selected sector and resets the zoom.
			assertEquals(width, drawnWidth(), 0.01);
			// The focused sector sits at the top; below the hub lies sector 1's neighbour, sector 0.
			inspection.mouseClicked(new MouseButtonEvent(inspection.width / 2.0, inspection.height * 0.68, 0), false);
			assertTrue(frame().contains("Просмотр добычи · 1/3"));
			inspection.keyPressed(new KeyEvent(KeyEvent.ESCAPE));
			assertNull(client.gui.screen());
		} finally {
			session.server.stop();
		}
	}

	@Test
	void quadsKeepThePoseAndScissorTheyWereDrawnWith() {
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		float[][] square = {{0, 0}, {0, 10}, {10, 10}, {10, 0}};
		WheelMesh.begin(graphics);
		WheelMesh.colored(graphics, square, new int[]{-1, -1, -1, -1});
		graphics.pose().translate(100, 0);
		graphics.enableScissor(0, 0, 5, 5);
		WheelMesh.colored(graphics, square, new int[]{-1, -1, -1, -1});
		WheelMesh.flush();
		// WheelMesh holds quads until flush, yet each quad keeps the pose and scissor current when
		// it was added. The second quad's first vertex, index 4, sits at x 100. Its scissor, set
		// after the 100 translation, starts at x 100, while the first quad has none.
		assertEquals(0, graphics.guiRenderState.vertices.get(0).x);
		assertEquals(100, graphics.guiRenderState.vertices.get(4).x);
		assertNull(graphics.guiRenderState.elements.get(0).scissorArea());
		assertEquals(100, graphics.guiRenderState.elements.get(1).scissorArea().x());
	}
}
