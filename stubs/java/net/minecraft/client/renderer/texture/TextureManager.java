// Stand-in for Minecraft's TextureManager: reads images from assets/<namespace>/<path> on the class path; a missing one fails.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuTextureView;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.resources.Identifier;

public class TextureManager {
	private final Map<Identifier, AbstractTexture> loaded = new HashMap<>();

	public AbstractTexture getTexture(Identifier id) {
		return loaded.computeIfAbsent(id, key -> {
			try (InputStream in = TextureManager.class.getClassLoader().getResourceAsStream("assets/" + id.namespace() + "/" + id.path())) {
				BufferedImage image = in == null ? null : ImageIO.read(in);
				// A missing image throws here; Minecraft's manager logs it and uses its missing
				// texture instead.
				if (image == null) throw new IllegalStateException("Missing texture " + id);
				return new AbstractTexture(new GpuTextureView(id.toString(), image.getWidth(), image.getHeight()));
			} catch (IOException error) {
				throw new UncheckedIOException(error);
			}
		});
	}
}
