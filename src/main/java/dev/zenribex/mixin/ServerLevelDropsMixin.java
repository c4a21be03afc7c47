/*
 * Checks every entity added to a server level against DropCapture before it is spawned.
 */
package dev.zenribex.mixin;

import dev.zenribex.DropCapture;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
public abstract class ServerLevelDropsMixin {
    @Inject(method = "addFreshEntity", at = @At("HEAD"), cancellable = true)
    private void captureDrop(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // A claimed entity is not added, but the caller still gets true, as if the spawn
        // succeeded.
        if (DropCapture.capture(entity)) cir.setReturnValue(true);
    }
}
