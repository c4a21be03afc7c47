// Stand-in for Minecraft's AbstractTexture: a loaded image's view and sampler.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

public class AbstractTexture {
	private final GpuTextureView view;
	private final GpuSampler sampler;

	AbstractTexture(GpuTextureView view) {
		this.view = view;
		this.sampler = new GpuSampler(view.label());
	}

	public GpuTextureView getTextureView() { return view; }
	public GpuSampler getSampler() { return sampler; }
}
