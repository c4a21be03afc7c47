/*
 * Shows a full-screen animated loot wheel for one spin packet, then hands the result back to
 * RouletteClient. The constructor turns sector probabilities into cumulative fractions.
 * `sectorAt`, `playClick`, `highlight` and the drawing code all use that same clockwise layout,
 * which starts at the top of the screen. In spin mode, each frame eases the rotation toward a
 * precomputed final angle, reveals the winner, and completes once the duration has passed. In
 * inspection mode the wheel stays still on a focused sector, which keys, clicks and scrolling move
 * and zoom. `init` and `removed` hide the HUD and then restore the player's own HUD state.
 */
package dev.zenribex.client;

import dev.zenribex.RouletteNetwork;
import dev.zenribex.ZenriBex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

public final class RouletteScreen extends Screen {
	/**
	 * Full circle in radians; sector probabilities are multiplied by it to get arc sweeps.
	 */
	private static final double TAU = Math.PI * 2.0;
	private static final Identifier ART = Identifier.fromNamespaceAndPath(ZenriBex.ID, "textures/gui/enchanted_reference.png");
	private final RouletteNetwork.Spin packet;
	private final long started = System.nanoTime();
	private final double finalRotation;
	private final int mainSector;
	/**
	 * Running totals of sector probabilities, so entry i is where sector i ends as a fraction of
	 * the wheel. For probabilities 0.5, 0.3 and 0.2 it holds {0.5, 0.8, 1.0}. `sectorAt`
	 * binary-searches it, and `highlight` reads entry i-1 as the start of sector i.
	 */
	private final double[] cumulative;
	/**
	 * Sector under the pointer on the previous frame, used by `playClick` to tick only when the
	 * pointer crosses into a new sector.
	 */
	private int lastSector = -1;
	private long lastClick;
	/**
	 * `guiStateCaptured` makes sure the HUD state is saved only on the first `init`, because
	 * `init` runs again on resize and by then the HUD is already hidden.
	 */
	private boolean revealed, completed, guiStateCaptured, previousHideGui;
	private final boolean inspection;
	private boolean inspectRequested;
	private int focusedSector;
	/**
	 * Inspection magnification, kept between 1 and 3 by `mouseScrolled` and reset to 1 by Home.
	 */
	private float zoom = 1f;

	RouletteScreen(RouletteNetwork.Spin packet) {
		this(packet, false);
	}

	RouletteScreen(RouletteNetwork.Spin packet, boolean inspection) {
		super(Component.literal("Рулетка добычи"));
		this.inspection = inspection;
		this.revealed = inspection;
		this.focusedSector = packet.selected();
		this.packet = packet;
		this.cumulative = new double[packet.sectors().size()];
		// For sectors 0.5, 0.3 and 0.2 with selected index 1, `before` ends at 0.5 and `selected`
		// at 0.3. The centre is then at 0.65 of the wheel, so finalRotation is 6.35 turns. The
		// main sector is the first non-empty sector with the strictly largest probability.
		double total = 0, before = 0, selected = 1, bestProbability = -1; int main = -1;
		for (int i = 0; i < packet.sectors().size(); i++) {
			RouletteNetwork.Sector sector = packet.sectors().get(i);
			total += sector.probability();
			cumulative[i] = total;
			if (!sector.items().isEmpty() && sector.probability() > bestProbability) {
				bestProbability = sector.probability();
				main = i;
			}
			if (i < packet.selected()) before += sector.probability();
			if (i == packet.selected()) selected = sector.probability();
		}
		this.mainSector = main;
		// Seven full turns, ending with the middle of the selected sector under the pointer.
		this.finalRotation = 7.0 * TAU - TAU * (before + selected / 2.0);
	}

	@Override
	protected void init() {
		// Records whether the HUD was already hidden before this screen hid it, so `removed` can
		// restore exactly that state.
		if (!guiStateCaptured) {
			previousHideGui = minecraft.gui.hud.isHidden();
			guiStateCaptured = true;
		}
		if (!minecraft.gui.hud.isHidden()) minecraft.gui.hud.toggle();
	}

	@Override
	public void removed() {
		if (guiStateCaptured) {
			// Toggles only when the current state differs from the saved one, so a player who had
			// the HUD hidden keeps it hidden. Clearing the flag lets a later `init` capture the
			// state again.
			boolean forcedHidden = minecraft.gui.hud.isHidden();
			if (forcedHidden != previousHideGui) minecraft.gui.hud.toggle();
			guiStateCaptured = false;
		}
		super.removed();
	}

	/**
	 * The game pauses only during a spin whose packet asks for it; inspection never pauses.
	 */
	@Override public boolean isPauseScreen() { return !inspection && packet.pause(); }
	@Override public boolean shouldCloseOnEsc() { return inspection; }
	/**
	 * In spin mode, a close request before the full duration is ignored, and one after it
	 * completes the spin. Only inspection closes directly.
	 */
	@Override public void onClose() {
		if (inspection) minecraft.gui.setScreen(null);
		else if (elapsedMillis() >= duration()) complete();
	}
	/**
	 * Exposes the request set by R or by scrolling during the spin.
	 */
	boolean wantsInspection() { return inspectRequested; }

	@Override
	public boolean keyPressed(KeyEvent event) {
		// GLFW key codes: 82 R, 262 right arrow, 263 left arrow, 268 Home.
		int key = event.key();
		if (key == 82 && !inspection) {
			// R toggles the request on and off, whereas scrolling during the spin can only switch
			// it on.
			inspectRequested = !inspectRequested;
			return true;
		}
		if (inspection && (key == 263 || key == 262)) {
			// Wraps around the sector list. With 5 sectors, left from sector 0 gives floorMod(-1,
			// 5) = 4.
			focusedSector = Math.floorMod(focusedSector + (key == 262 ? 1 : -1), packet.sectors().size());
			return true;
		}
		if (inspection && key == 268) {
			focusedSector = packet.selected();
			zoom = 1f;
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// Each scroll notch changes zoom by 0.25. For example, two notches up from 1 give 1.5, and
		// values are clamped to 1–3.
		if (!inspection) inspectRequested = true;
		else zoom = Math.max(1f, Math.min(3f, zoom + (float)verticalAmount * 0.25f));
		return true;
	}

	/**
	 * Radius limited by both screen dimensions. At 854×480 it is min(177.6, 239.1) = 177.6.
	 */
	private float baseRadius() { return Math.min(height * 0.37f, width * 0.28f); }

	/**
	 * Rotation that puts the centre of the focused sector under the top pointer, with no extra
	 * turns.
	 */
	private double inspectionRotation() {
		double center = focusedSector == 0 ? 0 : cumulative[focusedSector - 1];
		center += packet.sectors().get(focusedSector).probability() / 2.0;
		return -TAU * center;
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
		double mouseX = event.x(), mouseY = event.y();
		int button = event.button();
		if (inspection && button == 0) {
			float radius = baseRadius();
			// Repeats the centre shift and radius of `renderInspection`, so clicks land on the
			// sector actually drawn. At zoom 2 and radius 100 the centre moves 60 px down. Clicks
			// outside the wheel leave the focus unchanged but are still consumed.
			float cy = height * .495f + (zoom - 1f) * radius * .6f;
			int hit = sectorAt((float)mouseX, (float)mouseY, width / 2f, cy, radius * zoom * .92f, inspectionRotation());
			if (hit >= 0) focusedSector = hit;
			return true;
		}
		return super.mouseClicked(event, isDoubleClick);
	}

	/**
	 * Elapsed time since construction, taken from nanoTime so wall-clock changes cannot affect it.
	 */
	private long elapsedMillis() { return (System.nanoTime() - started) / 1_000_000L; }
	/**
	 * A packet duration under 1500 ms is raised to 1500, so even a zero duration still spins
	 * visibly.
	 */
	private int duration() { return Math.max(1500, packet.durationMillis()); }

	private void complete() {
		// Makes sure RouletteClient is told at most once, even though both frames and `onClose`
		// can call this method.
		if (completed) return;
		completed = true;
		RouletteClient.finished(this, packet);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
		long elapsed = elapsedMillis();
		if (inspection) {
			renderInspection(context, elapsed);
			return;
		}
		// The spin uses the first 80% of the duration, and the rest holds the result on screen.
		// With 2000 ms, rotation stops at 1600 ms and completion comes at 2000 ms.
		double linear = Math.min(1, elapsed / (duration() * 0.8));
		// Smoothly skid into the result instead of rotating at a constant velocity.
		double eased = 1 - Math.pow(1 - linear, 4);
		double rotation = finalRotation * eased;
		// `revealed` guards this block, so the two sounds play once, on the first frame the wheel
		// has stopped.
		if (linear >= 1 && !revealed) {
			revealed = true;
			minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.PLAYER_LEVELUP, 1.25f));
			minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_CHIME, .85f));
		}
		playClick(rotation, elapsed);

		context.fill(0, 0, width, height, 0x99061022);
		float radius = baseRadius();
		float cx = width / 2f;
		float cy = height * .495f;
		wheel(context, cx, cy, radius, rotation, elapsed);
		centered(context, Component.translatable(packet.mobName()), cx, height * .035f, Math.max(1f, radius / 85f), 0xFFE2E8FF);
		float statusY = cy + radius + Math.max(9f, radius * .065f);
		Component status = Component.literal(packet.pause() ? "Время остановлено" : "Вы под защитой");
		centered(context, status, cx, statusY, Math.max(0.8f, radius / 120f), 0xFFC7D5FF);
		if (revealed) {
			drawResult(context, cx, statusY + Math.max(14f, radius * .1f), radius);
		}
		tooltip(context, mouseX, mouseY, cx, cy, radius, rotation);
		// Matches the y that `drawResult` receives. The drop-list tooltip covers everything from
		// the result line down, across the middle 90% of the width.
		float resultY = statusY + Math.max(14f, radius * .1f);
		if (revealed && mouseY >= resultY - 1f && mouseY < height && mouseX >= width * .05f && mouseX <= width * .95f) {
			List<Component> complete = new ArrayList<>();
			complete.add(Component.literal("Получен весь набор").withStyle(ChatFormatting.LIGHT_PURPLE));
			if (packet.actualDrops().isEmpty()) complete.add(Component.literal("Без добычи"));
			for (ItemStack stack : packet.actualDrops()) complete.add(stack.getHoverName().copy().append(" ×" + stack.getCount()));
			context.setComponentTooltipForNextFrame(font, complete, mouseX, mouseY);
		}
		if (!revealed) centered(context, Component.literal(inspectRequested ? "Просмотр после вращения включён · R — отменить" : "R — рассмотреть секторы после вращения"), cx, height - 12f, .75f, 0xFFC7B9E8);
		if (elapsed >= duration()) complete();
	}

	private void renderInspection(GuiGraphicsExtractor context, long elapsed) {
		context.fill(0, 0, width, height, 0xBB061022);
		float radius = baseRadius();
		float cx = width / 2f, cy = height * .495f + (zoom - 1f) * radius * .6f;
		// Clips the zoomed wheel away from the top and bottom 30 px bands, where the title and key
		// hints are drawn.
		context.enableScissor(0, 30, width, height - 30);
		wheel(context, cx, cy, radius * zoom, inspectionRotation(), elapsed);
		context.disableScissor();
		centered(context, Component.literal("Просмотр добычи · " + (focusedSector + 1) + "/" + packet.sectors().size()), width / 2f, 9f, 1f, 0xFFE2E8FF);
		centered(context, Component.literal("← → — сектор · Колесо мыши — масштаб · Home — выигрыш · Esc — закрыть"), width / 2f, height - 16f, Math.min(.85f, width / 460f), 0xFFC7D5FF);
		// The focused sector's details stay pinned in the top-left corner, whatever the mouse
		// position.
		outcomeTooltip(context, focusedSector, 12, 42);
	}

	private void wheel(GuiGraphicsExtractor context, float cx, float cy, float radius, double rotation, long elapsed) {
		beginColored(context);
		fan(context, cx, cy, radius * 1.025f, 0, TAU, 0x183B1D99, 0x006C36DC);
		// Angle −π/2 is straight up in screen coordinates, where y grows downward. Sectors
		// therefore run clockwise from the pointer, as `sectorAt` and `playClick` assume.
		double angle = -Math.PI / 2 + rotation;
		for (int i = 0; i < packet.sectors().size(); i++) {
			double sweep = packet.sectors().get(i).probability() * TAU;
			int color = sectorColor(i);
			// After the reveal, every sector except the winner is darkened to 48% brightness.
			if (revealed && i != packet.selected()) color = shade(color, 0.48);
			fan(context, cx, cy, radius * .925f, angle, angle + sweep, shade(color, .66), color);
			// Divider lines are skipped for sectors whose arc is under one pixel, so tiny sectors
			// do not become a solid dark wedge.
			if (sweep * radius >= 1) line(context, cx, cy, cx + (float)Math.cos(angle) * radius * .922f, cy + (float)Math.sin(angle) * radius * .922f, Math.max(.5f, radius * .0035f), 0xFF100C21);
			angle += sweep;
		}
		surfaceGrain(context, cx, cy, radius * .919f, rotation);
		if (revealed) {
			highlight(context, cx, cy, radius, rotation, packet.selected(), 0xFFFFD581, true, elapsed);
			if (inspection && focusedSector != packet.selected()) {
				highlight(context, cx, cy, radius, rotation, focusedSector, 0xFF81EAFF, false, elapsed);
			}
		}
		texturedRing(context, cx, cy, radius, 0.92f);
		// The colored batch must be flushed before labels are drawn, because item icons and text
		// go through the context rather than WheelMesh. A new batch is then started for the
		// sparkles, hub and pointer.
		endRaw();

		drawSectorLabels(context, cx, cy, radius, rotation);
		beginColored(context);
		// Draws 42 sparkles just outside the rim, each pulsing in alpha between 75 and 215 on its
		// own phase. Every fifth dot sits a step further out, and every eighth is larger.
		for (int i = 0; i < 42; i++) {
			double a = i * 2.3999632297;
			double pulse = (Math.sin(elapsed / 550.0 + i * 1.83) + 1) / 2;
			float distance = radius * (1.016f + (i % 5) * .01f);
			float x = cx + (float)Math.cos(a) * distance, y = cy + (float)Math.sin(a) * distance;
			float size = Math.max(.45f, radius * (i % 8 == 0 ? .004f : .002f));
			quad(context, x - size, y - size, x + size, y + size, (75 + (int)(pulse * 140)) << 24 | (i % 4 == 0 ? 0x5AD8FF : 0xA760FF));
		}
		texturedDisk(context, cx, cy, radius * .071f, 771, 503, 27, 27);
		// The pointer sits above the wheel top. Its last two vertices are equal, so the quad draws
		// as a triangle whose tip points into the wheel.
		WheelMesh.textured(context, ART,
				new float[][]{{cx - radius * .067f, cy - radius * 1.087f, 742, 94},
					{cx + radius * .067f, cy - radius * 1.087f, 793, 94},
					{cx, cy - radius * .879f, 769, 173},
					{cx, cy - radius * .879f, 769, 173}});
		endRaw();
	}

	private void highlight(GuiGraphicsExtractor context, float cx, float cy, float radius, double rotation, int sectorIndex, int outline, boolean won, long elapsed) {
		// The start angle follows the same layout as `wheel`, so the outline lines up with the
		// drawn sector.
		double start = -Math.PI / 2 + rotation + (sectorIndex == 0 ? 0 : cumulative[sectorIndex - 1]) * TAU;
		double end = start + packet.sectors().get(sectorIndex).probability() * TAU;
		if (won) {
			// The winner's fill alpha pulses between 40 and 76.
			int alpha = 40 + (int)(18 * (1 + Math.sin(elapsed / 180.0)));
			fan(context, cx, cy, radius * .92f, start, end, (alpha << 24) | 0xFFD581, 0x88FFD581);
		}
		float inner = radius * .075f, outer = radius * .92f;
		for (double edge : new double[]{start, end}) {
			line(context, cx + (float)Math.cos(edge) * inner, cy + (float)Math.sin(edge) * inner, cx + (float)Math.cos(edge) * outer, cy + (float)Math.sin(edge) * outer, Math.max(1f, radius * .008f), outline);
		}
		// The rim arc is split into pieces about 3 px long, with at least 2 pieces.
		int steps = Math.max(2, (int)Math.ceil((end - start) * radius / 3));
		for (int i = 0; i < steps; i++) {
			double a1 = start + (end - start) * i / steps, a2 = start + (end - start) * (i + 1) / steps;
			line(context, cx + (float)Math.cos(a1) * outer, cy + (float)Math.sin(a1) * outer, cx + (float)Math.cos(a2) * outer, cy + (float)Math.sin(a2) * outer, Math.max(1f, radius * .008f), outline);
		}
	}

	private void drawSectorLabels(GuiGraphicsExtractor context, float cx, float cy, float radius, double rotation) {
		double angle = -Math.PI / 2 + rotation;
		for (RouletteNetwork.Sector sector : packet.sectors()) {
			double sweep = sector.probability() * TAU;
			double mid = angle + sweep / 2;
			// Labels are skipped for sectors under 7.5% or with an arc of 30 px or less;
			// `sectorColor` uses the same 7.5% cut-off.
			if (sector.probability() < .075 || sweep * radius <= 30) { angle += sweep; continue; }
			float x = cx + (float)Math.cos(mid) * radius * .60f;
			float y = cy + (float)Math.sin(mid) * radius * .60f;
			// Usable width near the label point: the chord across the sector at 60% radius, times
			// 1.3, capped at 55% of the radius.
			float regionWidth = Math.min(radius * .55f, (float)(1.3 * Math.sin(Math.min(Math.PI, sweep) / 2.0) * radius * .60f));
			String label = percent(sector.probability());
			float percentScale = packet.exact()
				? Math.min(Math.min(2.3f, radius / (packet.sectors().size() > 4 ? 110f : 65f)),
					regionWidth / Math.max(1, font.width(label)))
				: 0f;
			float percentHeight = packet.exact() ? (9f * percentScale) + 2f : 0f;
			// Items are laid out in at most 3 columns. Six items give 3 columns × 2 rows, and one
			// item gives 1 × 1.
			int columns = Math.min(3, Math.max(1, sector.items().size()));
			int rows = Math.max(1, (sector.items().size() + columns - 1) / columns);
			// The icon scale must fit both the width (at least two columns' worth) and the height
			// left after the percent line. If it would fall below 0.58, the sector is left without
			// a label.
			float maxScale = Math.min(Math.min(4.6f, radius / 37f),
				Math.min(regionWidth / (18f * Math.max(2, columns)), (regionWidth - percentHeight) / (18f * rows)));
			if (maxScale < .58f) { angle += sweep; continue; }
			float bundleHeight = rows * 18 * maxScale;
			float top = y - (bundleHeight + percentHeight) / 2f;
			// An empty sector shows a crossed-out circle instead of items.
			if (sector.items().isEmpty()) {
				beginColored(context);
				float marker = 8f * maxScale;
				float markerY = top + bundleHeight / 2f;
				ring(context, x, markerY, marker, marker * .77f, 0xFF8D9BB9);
				line(context, x - marker * .69f, markerY + marker * .69f, x + marker * .69f, markerY - marker * .69f, marker * .23f, 0xFF8D9BB9);
				endRaw();
			} else {
				drawBundle(context, sector.items(), x, top, maxScale, columns);
			}
			if (packet.exact()) centered(context, Component.literal(label), x, top + bundleHeight + 2f, percentScale, 0xFFDDD5FF);
			angle += sweep;
		}
	}

	private void drawBundle(GuiGraphicsExtractor context, List<ItemStack> stacks, float cx, float top, float scale, int columns) {
		int size = 18;
		for (int i = 0; i < stacks.size(); i++) {
			int row = i / columns;
			int rowLen = Math.min(columns, stacks.size() - row * columns);
			// Centres each row on cx. A two-item row puts its icons at cx − 18·scale and cx, so
			// together they span symmetrically around cx.
			float x = cx + (i % columns - rowLen / 2f) * size * scale;
			context.pose().pushMatrix();
			context.pose().translate(x, top + row * size * scale);
			context.pose().scale(scale, scale);
			ItemStack stack = stacks.get(i);
			context.item(stack, 0, 0);
			// The stack count is always passed as text, so a count of 1 is shown as well.
			context.itemDecorations(font, stack, 0, 0, Integer.toString(stack.getCount()));
			context.pose().popMatrix();
		}
	}

	private int sectorColor(int index) {
		// Priority order: empty sectors are slate, the main sector is purple, other common sectors
		// are muted, and rare ones cycle through RARE_COLORS by index.
		if (packet.sectors().get(index).items().isEmpty()) return 0xFF2A3C5A;
		if (index == mainSector) return 0xFF481161;
		if (packet.sectors().get(index).probability() >= .075) return 0xFF39305B;
		return RARE_COLORS[index % RARE_COLORS.length];
	}

	private void surfaceGrain(GuiGraphicsExtractor context, float cx, float cy, float radius, double rotation) {
		float cell = Math.max(2f, radius / 36f);
		// Covers the wheel with a 72×72 grid of cells.
		for (int x = -36; x < 36; x++) for (int y = -36; y < 36; y++) {
			float left = cx + x * cell, top = cy + y * cell;
			int sector = sectorAt(left, top, cx, cy, radius, rotation);
			// A cell is drawn only if all four of its corners fall in the same sector, so the
			// grain never crosses a divider or the rim.
			if (sector < 0 || sectorAt(left + cell, top, cx, cy, radius, rotation) != sector
				|| sectorAt(left, top + cell, cx, cy, radius, rotation) != sector
				|| sectorAt(left + cell, top + cell, cx, cy, radius, rotation) != sector) continue;
			// The hash depends only on cell coordinates, so a given cell gets the same faint shade
			// every frame.
			int hash = x * 73428767 ^ y * 912931; hash ^= hash >>> 16; hash *= 0x7feb352d; hash ^= hash >>> 15; hash *= 0x846ca68b; hash ^= hash >>> 16;
			// Alpha stays between 2 and 5, which is barely visible.
			int alpha = 2 + (hash >>> 6 & 3);
			int color = (hash & 1) == 0 ? 0xFFFFFF : 0x000000;
			quad(context, left, top, left + cell, top + cell, alpha << 24 | color);
		}
	}

	private void tooltip(GuiGraphicsExtractor context, int mouseX, int mouseY, float cx, float cy, float radius, double rotation) {
		int index = sectorAt(mouseX, mouseY, cx, cy, radius * .92f, rotation);
		// The hub is excluded, so hovering over the centre shows nothing.
		if (Math.hypot(mouseX - cx, mouseY - cy) < radius * .075) index = -1;
		if (index < 0) return;
		outcomeTooltip(context, index, mouseX, mouseY);
	}

	private void outcomeTooltip(GuiGraphicsExtractor context, int index, int mouseX, int mouseY) {
		RouletteNetwork.Sector sector = packet.sectors().get(index);
		List<Component> lines = new ArrayList<>();
		// The winner gets a distinct header only once revealed, so hovering during the spin does
		// not give the result away.
		lines.add(Component.literal(revealed && index == packet.selected() ? "Выигравший сектор · весь набор" : "Весь набор добычи").withStyle(ChatFormatting.LIGHT_PURPLE));
		if (packet.exact()) {
			lines.add(Component.literal("Шанс состава и количества: " + precisePercent(sector.probability())).withStyle(ChatFormatting.AQUA));
		} else {
			lines.add(Component.literal("Шанс неизвестен").withStyle(ChatFormatting.AQUA));
		}
		if (sector.items().isEmpty()) lines.add(Component.literal("Без добычи"));
		for (ItemStack stack : sector.items()) lines.add(stack.getHoverName().copy().append(" ×" + stack.getCount()));
		// The note is shown when chances are hidden, or when it mentions durability.
		if (!packet.exact() || packet.note().contains("прочность")) {
			if (!packet.note().isBlank()) lines.add(Component.literal(packet.note()).withStyle(ChatFormatting.GRAY));
		}
		context.setComponentTooltipForNextFrame(font, lines, mouseX, mouseY);
	}

	private int sectorAt(float x, float y, float cx, float cy, float radius, double rotation) {
		// Points beyond the radius return −1; every other point maps to some sector.
		if ((x - cx) * (x - cx) + (y - cy) * (y - cy) > radius * radius) return -1;
		// Undoes the drawing transform: +π/2 measures from the top, and subtracting rotation
		// removes the spin. The result is then normalised to [0, 2π).
		double angle = Math.atan2(y - cy, x - cx) + Math.PI / 2 - rotation;
		angle = ((angle % TAU) + TAU) % TAU;
		int index = Arrays.binarySearch(cumulative, angle / TAU);
		// A miss gives the insertion point, which is the first sector whose end lies past the
		// fraction. For cumulative {0.5, 0.8, 1.0} and 0.6, binarySearch returns −2, which becomes
		// 1. An exact hit on a boundary belongs to the earlier sector.
		if (index < 0) index = -index - 1;
		// The clamp catches fractions beyond the last total, for example when the probabilities
		// add up to slightly under 1.
		return Math.min(index, packet.sectors().size() - 1);
	}

	private void drawResult(GuiGraphicsExtractor context, float cx, float y, float radius) {
		StringBuilder text = new StringBuilder();
		for (ItemStack stack : packet.actualDrops()) {
			if (!text.isEmpty()) text.append(" · ");
			text.append(stack.getHoverName().getString()).append(" ×").append(stack.getCount());
		}
		if (text.isEmpty()) text.append("Без добычи");
		// The scale grows with the radius but stays between 0.75 and 1. maxWidth is in unscaled
		// font units, so at scale 0.75 it covers 90% of the screen width.
		float scale = Math.max(0.75f, Math.min(1f, radius / 130f));
		int maxWidth = Math.max(50, (int)(width * .9f / scale));
		String displayText = text.toString();
		if (font.width(displayText) > maxWidth) {
			// Keep the result on one line; the full list is available in the hover tooltip.
			String marker = "… (наведите)";
			// The truncated text leaves room for the marker, so text plus marker stays within
			// maxWidth.
			displayText = font.plainSubstrByWidth(displayText, Math.max(1, maxWidth - font.width(marker))) + marker;
		}
		centered(context, Component.literal(displayText), cx, y, scale, 0xFFE3CAFF);
	}

	private void centered(GuiGraphicsExtractor context, Component text, float cx, float y, float scale, int color) {
		context.pose().pushMatrix();
		context.pose().translate(cx, y);
		context.pose().scale(scale, scale);
		// Text is offset by half its unscaled width before scaling, so it stays centred on cx at
		// any scale.
		context.text(font, text, -font.width(text) / 2, 0, color, true);
		context.pose().popMatrix();
	}

	private void playClick(double rotation, long elapsed) {
		// The wheel point under the top pointer, as a fraction of the circle, is the negated
		// rotation normalised to [0, 2π).
		double angle = (-rotation % TAU + TAU) % TAU;
		double start = 0; int current = 0;
		for (int i = 0; i < packet.sectors().size(); i++) {
			start += packet.sectors().get(i).probability() * TAU;
			// Picks the first sector whose running end reaches the angle. If none does, it falls
			// back to sector 0.
			if (angle <= start) { current = i; break; }
		}
		// Ticks are limited to one per 45 ms, so fast early spinning does not stack clicks, and
		// they stop after the reveal.
		if (!revealed && current != lastSector && elapsed - lastClick >= 45) {
			minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.25f, .33f));
			lastClick = elapsed;
		}
		lastSector = current;
	}

	private static void beginColored(GuiGraphicsExtractor context) { WheelMesh.begin(context); }

	private static void endRaw() { WheelMesh.flush(); }

	private static void fan(GuiGraphicsExtractor ctx, float cx, float cy, float radius, double start, double end, int innerColor, int outerColor) {
		// Segments are about 2 px of arc each. A full circle of radius 100 takes ceil(628.3 / 2) =
		// 315 quads, each a triangle with the centre vertex repeated.
		int steps = Math.max(2, (int)Math.ceil((end - start) * radius / 2));
		for (int i = 0; i < steps; i++) {
			double a = start + (end - start) * i / steps, b = start + (end - start) * (i + 1) / steps;
			WheelMesh.colored(ctx,
				new float[][]{{cx, cy}, {cx + (float)Math.cos(a) * radius, cy + (float)Math.sin(a) * radius},
					{cx + (float)Math.cos(b) * radius, cy + (float)Math.sin(b) * radius}, {cx, cy}},
				new int[]{innerColor, outerColor, outerColor, innerColor});
		}
	}

	private static void ring(GuiGraphicsExtractor ctx, float cx, float cy, float inner, float outer, int color) {
		int steps = 96;
		for (int i = 0; i < steps; i++) {
			double a = TAU * i / steps, b = TAU * (i + 1) / steps;
			WheelMesh.colored(ctx,
				new float[][]{{cx + (float)Math.cos(a) * inner, cy + (float)Math.sin(a) * inner},
					{cx + (float)Math.cos(a) * outer, cy + (float)Math.sin(a) * outer},
					{cx + (float)Math.cos(b) * outer, cy + (float)Math.sin(b) * outer},
					{cx + (float)Math.cos(b) * inner, cy + (float)Math.sin(b) * inner}},
				new int[]{color, color, color, color});
		}
	}

	/**
	 * Maps each segment of the on-screen ring onto the matching ring in the texture, with the
	 * texture inner edge scaled by the same innerFactor.
	 */
	private static void texturedRing(GuiGraphicsExtractor ctx, float cx, float cy, float radius, float innerFactor) {
		int steps = 256;
		for (int i = 0; i < steps; i++) {
			double a = TAU * i / steps, b = TAU * (i + 1) / steps;
			float ca = (float)Math.cos(a), sa = (float)Math.sin(a), cb = (float)Math.cos(b), sb = (float)Math.sin(b);
			WheelMesh.textured(ctx, ART,
				new float[][]{{cx + ca * radius, cy + sa * radius, 771 + ca * 389, 506 + sa * 380},
					{cx + ca * radius * innerFactor, cy + sa * radius * innerFactor, 771 + ca * 389 * innerFactor, 506 + sa * 380 * innerFactor},
					{cx + cb * radius * innerFactor, cy + sb * radius * innerFactor, 771 + cb * 389 * innerFactor, 506 + sb * 380 * innerFactor},
					{cx + cb * radius, cy + sb * radius, 771 + cb * 389, 506 + sb * 380}});
		}
	}

	/**
	 * Fills a disk with the texture region around the given centre, stretched by extentU and
	 * extentV.
	 */
	private static void texturedDisk(GuiGraphicsExtractor ctx, float cx, float cy, float radius, float centerU, float centerV, float extentU, float extentV) {
		int steps = 64;
		for (int i = 0; i < steps; i++) {
			double a = TAU * i / steps, b = TAU * (i + 1) / steps;
			float ca = (float)Math.cos(a), sa = (float)Math.sin(a), cb = (float)Math.cos(b), sb = (float)Math.sin(b);
			WheelMesh.textured(ctx, ART,
				new float[][]{{cx, cy, centerU, centerV}, {cx + ca * radius, cy + sa * radius, centerU + ca * extentU, centerV + sa * extentV},
					{cx + cb * radius, cy + sb * radius, centerU + cb * extentU, centerV + sb * extentV}, {cx, cy, centerU, centerV}});
		}
	}

	private static void line(GuiGraphicsExtractor ctx, float x1, float y1, float x2, float y2, float thickness, int color) {
		float delta = (float)Math.hypot(x2 - x1, y2 - y1); if (delta == 0) return;
		// Normal offset of half the thickness on each side. Zero-length lines return early,
		// because they would divide by zero.
		float nx = (y2 - y1) * thickness / delta / 2, ny = (x1 - x2) * thickness / delta / 2;
		WheelMesh.colored(ctx,
			new float[][]{{x1 - nx, y1 - ny}, {x1 + nx, y1 + ny}, {x2 + nx, y2 + ny}, {x2 - nx, y2 - ny}},
			new int[]{color, color, color, color});
	}

	private static void quad(GuiGraphicsExtractor ctx, float left, float top, float right, float bottom, int color) {
		WheelMesh.colored(ctx,
			new float[][]{{left, top}, {left, bottom}, {right, bottom}, {right, top}},
			new int[]{color, color, color, color});
	}

	private static int shade(int color, double factor) {
		// Scales each colour channel and keeps alpha. For example, 0xFF481161 × 0.5 gives
		// 0xFF240830.
		int alpha = color & 0xFF000000, r = (int)(((color >> 16) & 0xFF) * factor), g = (int)(((color >> 8) & 0xFF) * factor), b = (int)((color & 0xFF) * factor);
		return alpha | (r << 16) | (g << 8) | b;
	}

	private static String percent(double value) {
		// One decimal with a comma, and a trailing ",0" is dropped. So 0.125 becomes "12,5%" and
		// 0.25 becomes "25%".
		return String.format(Locale.ROOT, "%.1f", value * 100).replaceAll("\\.0$", "").replace('.', ',') + '%';
	}

	private static String precisePercent(double value) {
		// Values too small to show at six decimals get a floor label. Exactly zero formats to
		// "0%".
		if (value > 0d && value < 0.00000001d) return "<0,000001%";
		String formatted = String.format(Locale.ROOT, "%.6f", value * 100d)
			.replaceAll("0+$", "").replaceAll("\\.$", "");
		return formatted.replace('.', ',') + '%';
	}

	/**
	 * Five colours shared in rotation by sectors below 7.5%.
	 */
	private static final int[] RARE_COLORS = {
		0xFFC82766,
		0xFFE6AE24,
		0xFF13A69B,
		0xFF2683DC,
		0xFF8238D4
	};
}
