// Stand-in for Blaze3D's texture view: the size of a loaded image; nothing is uploaded to a GPU.
package com.mojang.blaze3d.textures;

public record GpuTextureView(String label, int width, int height) {}
