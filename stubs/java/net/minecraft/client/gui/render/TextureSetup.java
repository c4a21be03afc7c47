// Stand-in for Minecraft's TextureSetup: the texture a GUI element samples, if any.
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

public record TextureSetup(GpuTextureView texture, GpuSampler sampler) {
	public static TextureSetup noTexture() { return new TextureSetup(null, null); }
	public static TextureSetup singleTexture(GpuTextureView texture, GpuSampler sampler) { return new TextureSetup(texture, sampler); }
}
