/*
 * Wraps a screen and one pose stack so callers can issue fills, strings, tooltips, item icons and
 * scissor boxes through a single object, each call forwarding the stored pose to a game routine.
 * Item drawing is bracketed by a model-view stack entry that is always undone, and scissor boxes
 * are converted from GUI units to scaled window pixels.
 */
package dev.zenribex.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Drawing helper that performs fills, text, tooltips, items and scissoring
 * against a screen and its {@code PoseStack}.
 */
final class LegacyGraphics {
    private final class_437 screen;
    private final class_4587 pose;

    LegacyGraphics(class_437 screen, class_4587 pose) {
        this.screen = screen;
        this.pose = pose;
    }

    class_4587 pose() {
        return pose;
    }

    void flush() {
        class_310.method_1551().method_22940().method_23000().method_22993();
    }

    void fill(int x1, int y1, int x2, int y2, int color) {
        class_332.method_25294(pose, x1, y1, x2, y2, color);
    }

    void drawString(class_327 font, class_2561 text, int x, int y, int color, boolean dropShadow) {
        if (dropShadow) {
            font.method_30881(pose, text, x, y, color);
        } else {
            font.method_30883(pose, text, x, y, color);
        }
    }

    void renderComponentTooltip(class_327 font, List<class_2561> lines, int mouseX, int mouseY) {
        screen.method_30901(pose, lines, mouseX, mouseY);
    }

    // Item rendering ignores the pose stack, so the current pose is pushed onto the global model-view stack.
    private void withItemPose(Runnable action) {
        class_4587 modelViewStack = RenderSystem.getModelViewStack();
        modelViewStack.method_22903();
        modelViewStack.method_34425(pose.method_23760().method_23761());
        RenderSystem.applyModelViewMatrix();
        // The finally block pops the model-view entry and reapplies the matrix even when the draw
        // throws, so later rendering does not inherit this pose.
        try {
            action.run();
        } finally {
            modelViewStack.method_22909();
            RenderSystem.applyModelViewMatrix();
        }
    }

    void renderItem(class_1799 stack, int x, int y) {
        withItemPose(() -> class_310.method_1551().method_1480().method_4023(stack, x, y));
    }

    void renderItemDecorations(class_327 font, class_1799 stack, int x, int y, String text) {
        withItemPose(() -> class_310.method_1551().method_1480().method_4022(font, stack, x, y, text));
    }

    void enableScissor(int x1, int y1, int x2, int y2) {
        class_1041 window = class_310.method_1551().method_22683();
        double guiScale = window.method_4495();
        // The GUI box is scaled and its bottom edge flipped by subtracting scaled y2 from
        // window.method_4506(); the int casts truncate. With scale 2, that value 480 and box
        // (10,20)-(110,70), this gives x 20, y 340, width 200, height 100.
        RenderSystem.enableScissor(
                (int) (x1 * guiScale),
                (int) (window.method_4506() - y2 * guiScale),
                (int) ((x2 - x1) * guiScale),
                (int) ((y2 - y1) * guiScale));
    }

    void disableScissor() {
        RenderSystem.disableScissor();
    }
}
