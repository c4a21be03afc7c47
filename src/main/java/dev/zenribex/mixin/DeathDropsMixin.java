/*
 * Wraps LivingEntity's death-loot pass so that, for mobs only, DropCapture is opened before the
 * loot drops and always closed afterward. The close call is told whether the pass returned
 * normally.
 */
package dev.zenribex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.zenribex.DropCapture;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;

/** Wraps the whole death-loot drop pass so the drops a dying mob spawns are captured. */
@Mixin(LivingEntity.class)
public abstract class DeathDropsMixin {
    @WrapMethod(method = "dropAllDeathLoot")
    private void captureDrops(ServerLevel level, DamageSource damageSource, Operation<Void> original) {
        // Non-mob entities, such as players, run the loot pass unchanged with nothing captured.
        if (!((Object) this instanceof Mob mob)) {
            original.call(level, damageSource);
            return;
        }
        // The third argument is true only when the mob's last-hurt-by-player memory time is above
        // zero.
        DropCapture.begin(mob, damageSource, mob.getLastHurtByPlayerMemoryTime() > 0);
        boolean completed = false;
        try {
            original.call(level, damageSource);
            completed = true;
        } finally {
            DropCapture.end(mob, completed);
        }
    }
}
