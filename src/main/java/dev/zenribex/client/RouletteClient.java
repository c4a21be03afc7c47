package dev.zenribex.client;

import dev.zenribex.RouletteNetwork;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;

/**
 * Client-side spin flow. Spins show one at a time; a spin that arrives while another is on
 * screen queues and plays when the current one completes. A spin that arrives while there is no
 * level or player is discarded.
 */
public final class RouletteClient {
    /**
     * Caps how many spins can wait behind the one on screen; overflow is acknowledged at once
     * instead of queued.
     */
    private static final int MAX_QUEUED = 16;

    private static final Deque<RouletteNetwork.Spin> PENDING = new ArrayDeque<>();
    private static RouletteScreen active;

    private RouletteClient() {}

    /**
     * Must run on the client thread, since it touches the static queue and the screen.
     */
    public static void open(RouletteNetwork.Spin spin) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) return;
        if (active != null) {
            if (PENDING.size() < MAX_QUEUED) {
                PENDING.addLast(spin);
            } else {
                // A spin that cannot be queued is still reported finished, so the sender is not
                // left waiting on it.
                RouletteNetwork.finish(spin.id());
            }
            return;
        }
        show(spin);
    }

    private static void show(RouletteNetwork.Spin spin) {
        active = new RouletteScreen(spin);
        Minecraft.getInstance().gui.setScreen(active);
    }

    /**
     * Called by a screen when its spin completes; acknowledges it, then shows the next queued spin
     * or closes.
     */
    static void finished(RouletteScreen screen, RouletteNetwork.Spin spin) {
        // Only the screen that is actually active may complete: an old wheel ticking away in the
        // background must not acknowledge, or drop inspection over, the one on screen.
        if (active != screen) return;
        RouletteNetwork.finish(spin.id());
        // Cleared before showing the next spin so show can install a fresh active screen.
        active = null;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            // Without a level or player nothing can be shown, so the rest of the queue is dropped
            // unacknowledged.
            clear();
            return;
        }
        if (!PENDING.isEmpty()) {
            show(PENDING.removeFirst());
        } else if (minecraft.gui.screen() == screen) {
            // With nothing queued, reopen the wheel for inspection if the player asked for it.
            minecraft.gui.setScreen(screen.wantsInspection() ? new RouletteScreen(spin, true) : null);
        }
    }

    /** Drop the queue and forget the live screen. */
    public static void clear() {
        // Queued spins are dropped without being acknowledged.
        PENDING.clear();
        active = null;
    }
}
