// Stand-in for the render pipeline: only its name; the stand-in host draws nothing.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
