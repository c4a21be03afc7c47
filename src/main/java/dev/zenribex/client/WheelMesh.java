package dev.zenribex.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2f;

/**
 * A batch of wheel quads in screen space, submitted as one GUI element.
 *
 * <p>Consecutive quads drawn with the same graphics context, pose, scissor and texture are packed
 * into one element.
 */
final class WheelMesh implements GuiElementRenderState {
    /**
     * The batch still being filled; it becomes a GUI element only on flush or when graphics, pose,
     * scissor or texture change.
     */
    private static Batch pending;

    private static final class Batch {
        final GuiGraphicsExtractor graphics;
        final Identifier art;
        final Matrix3x2f pose;
        final ScreenRectangle scissor;
        final List<float[]> vertices = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        Batch(GuiGraphicsExtractor graphics, Identifier art) {
            this.graphics = graphics;
            this.art = art;
            this.pose = new Matrix3x2f(graphics.pose());
            this.scissor = graphics.scissorStack.peek();
        }
    }

    static void begin(GuiGraphicsExtractor graphics) {
        // Any batch left over from the previous frame is submitted before this frame draws.
        flush();
    }

    static void flush() {
        if (pending == null) return;
        Batch batch = pending;
        // Cleared first so the batch is submitted only once.
        pending = null;
        int[] colors = batch.colors.stream().mapToInt(Integer::intValue).toArray();
        batch.graphics.guiRenderState.addGuiElement(new WheelMesh(
                batch.pose, batch.scissor, batch.vertices.toArray(float[][]::new), colors, batch.art));
    }

    private static void append(GuiGraphicsExtractor graphics, float[][] corners, int[] shades, Identifier art) {
        // A change of graphics context, pose, scissor or texture ends the batch, since one element
        // has one pose, scissor and texture.
        if (pending != null && (pending.graphics != graphics || !Objects.equals(pending.art, art)
                || !pending.pose.equals(graphics.pose(), 0f) || !Objects.equals(pending.scissor, graphics.scissorStack.peek()))) flush();
        if (pending == null) pending = new Batch(graphics, art);
        // Normalize the winding so every quad is appended in the same orientation.
        double area = 0;
        // Shoelace sum over the two triangles (0,1,2) and (0,2,3), giving twice the signed area of
        // the quad.
        for (int i = 1; i < 3; i++) {
            area += ((double) corners[i][0] - corners[0][0]) * ((double) corners[i + 1][1] - corners[0][1])
                    - ((double) corners[i + 1][0] - corners[0][0]) * ((double) corners[i][1] - corners[0][1]);
        }
        // A positive area reverses the corner order to 0,3,2,1; corner 0 stays first either way.
        int[] winding = area > 0 ? new int[] {0, 3, 2, 1} : new int[] {0, 1, 2, 3};
        for (int corner : winding) {
            pending.vertices.add(corners[corner]);
            pending.colors.add(shades[corner]);
        }
    }

    /** A colored quad; shades[i] is the color at corner i. */
    static void colored(GuiGraphicsExtractor graphics, float[][] corners, int[] shades) {
        append(graphics, corners, shades, null);
    }

    /** A quad sampling the given art texture. */
    static void textured(GuiGraphicsExtractor graphics, Identifier art, float[][] corners) {
        // -1 is opaque white, so the texture is drawn unchanged.
        append(graphics, corners, new int[] {-1, -1, -1, -1}, art);
    }

    private final Matrix3x2f pose;
    private final float[][] vertices;
    private final int[] colors;
    private final RenderPipeline pipeline;
    private final TextureSetup texture;
    private final ScreenRectangle scissor;
    private final ScreenRectangle bounds;

    private WheelMesh(
            Matrix3x2f pose, ScreenRectangle scissor, float[][] corners, int[] shades, Identifier art) {
        // Pose and scissor are those every quad of the batch was drawn with.
        this.pose = pose;
        this.vertices = corners;
        this.colors = shades;
        this.scissor = scissor;
        if (art == null) {
            this.pipeline = RenderPipelines.GUI;
            this.texture = TextureSetup.noTexture();
        } else {
            this.pipeline = RenderPipelines.GUI_TEXTURED;
            // Every textured quad in one batch shares this single texture.
            AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(art);
            this.texture = TextureSetup.singleTexture(texture.getTextureView(), texture.getSampler());
        }

        float minX = Float.POSITIVE_INFINITY, minY = minX, maxX = Float.NEGATIVE_INFINITY, maxY = maxX;
        for (float[] corner : corners) {
            minX = Math.min(minX, corner[0]);
            minY = Math.min(minY, corner[1]);
            maxX = Math.max(maxX, corner[0]);
            maxY = Math.max(maxY, corner[1]);
        }
        // Width and height get one extra pixel so edges that fall between pixels stay in bounds,
        // e.g. x from 2.3 to 5.1 gives left 2, width 4.
        ScreenRectangle quad = new ScreenRectangle((int) Math.floor(minX), (int) Math.floor(minY),
                (int) Math.ceil(maxX - minX) + 1, (int) Math.ceil(maxY - minY) + 1).transformMaxBounds(pose);
        // With a scissor active, bounds shrink to the part of the quads inside it.
        this.bounds = scissor == null ? quad : scissor.intersection(quad);
    }

    @Override
    public void buildVertices(VertexConsumer consumer) {
        for (int i = 0; i < vertices.length; i++) {
            float[] corner = vertices[i];
            VertexConsumer vertex = consumer.addVertexWith2DPose(pose, corner[0], corner[1])
                    .setColor(colors[i]);
            // Textured corners carry texel UVs on a 1536x1024 sheet.
            if (corner.length == 4) vertex.setUv(corner[2] / 1536f, corner[3] / 1024f);
        }
    }

    @Override
    public RenderPipeline pipeline() {
        return pipeline;
    }

    @Override
    public TextureSetup textureSetup() {
        return texture;
    }

    @Override
    public ScreenRectangle scissorArea() {
        return scissor;
    }

    @Override
    public ScreenRectangle bounds() {
        return bounds;
    }
}
