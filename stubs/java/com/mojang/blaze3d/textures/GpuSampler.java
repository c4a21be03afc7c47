// Stand-in for Blaze3D's sampler: nothing samples in the stand-in host.
package com.mojang.blaze3d.textures;

public record GpuSampler(String label) {}
