// The example start: the game ticks 20 times a second while lines from standard input act as the player.
package host.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.damagesource.DamageSource;

public final class Console {
	private static final Map<String, Integer> KEYS = Map.of("r", 82, "right", 262, "left", 263, "home", 268, "esc", KeyEvent.ESCAPE);
	private static final String HELP = "Input: /command, tab /partial command, wait SECONDS, key r|right|left|home|esc, scroll AMOUNT,"
		+ " mouse X Y, click X Y, close, damage AMOUNT, lan, relog, restart, crash, quit. The screen is 427x240.";

	public static void main() throws InterruptedException {
		BlockingQueue<String> input = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) input.add(line.stripLeading());
			} catch (IOException ignored) {
			}
			input.add("quit");
		});
		reader.setDaemon(true);
		reader.start();
		System.out.println(HELP);
		Session session = new Session(true);
		String inventory = session.player.getInventory().toString();
		// The client frame and the server tick run in turn on this one thread, and each pass then
		// sleeps a fixed 50 ms; in Minecraft the integrated server ticks on its own thread and
		// times its ticks by the clock.
		for (long resume = 0; ; Thread.sleep(50)) {
			session.tick();
			if (!session.player.getInventory().toString().equals(inventory))
				System.out.println("[inventory] " + (inventory = session.player.getInventory().toString()));
			String line = System.nanoTime() < resume ? null : input.poll();
			if (line == null || line.isBlank()) continue;
			System.out.println("> " + line);
			String[] words = line.trim().split(" +");
			if (words[0].equals("quit")) break;
			if (words[0].equals("wait")) resume = System.nanoTime() + (long) (Double.parseDouble(words[1]) * 1e9);
			else handle(session, line, words);
		}
		session.server.stop();
	}

	private static void handle(Session session, String line, String[] words) {
		Screen screen = session.client.gui.screen();
		switch (words[0]) {
			case "tab" -> {
				try {
					System.out.println("[suggestions] " + session.server.commands.suggest(line.substring(5), session.player.createCommandSourceStack()));
				} catch (Exception error) {
					System.out.println("[chat] " + error.getMessage());
				}
			}
			case "lan" -> {
				session.server.published = true;
				System.out.println("[chat] Local game hosted: the server no longer pauses");
			}
			case "relog" -> session.relog();
			case "restart" -> session.restart();
			case "crash" -> session.crash();
			case "damage" -> {
				session.player.hurtServer(session.player.level(), new DamageSource(null, null), Float.parseFloat(words[1]));
				System.out.println("[health] " + session.player.getHealth());
			}
			case "mouse", "click" -> {
				session.mouseX = Integer.parseInt(words[1]);
				session.mouseY = Integer.parseInt(words[2]);
				if (words[0].equals("click") && screen != null) screen.mouseClicked(new MouseButtonEvent(session.mouseX, session.mouseY, 0), false);
			}
			default -> {
				if (line.startsWith("/")) session.command(line.substring(1));
				else if (screen == null) System.out.println("(no screen is open; " + HELP + ")");
				else if (words[0].equals("key")) screen.keyPressed(new KeyEvent(KEYS.getOrDefault(words[1], 0)));
				else if (words[0].equals("scroll")) screen.mouseScrolled(session.mouseX, session.mouseY, 0, Double.parseDouble(words[1]));
				else if (words[0].equals("close")) screen.onClose();
				else System.out.println("(unknown input; " + HELP + ")");
			}
		}
	}
}
