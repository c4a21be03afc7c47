package dev.zenribex.mixin;

import dev.zenribex.PlayerData;

import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class PlayerDataMixin implements PlayerData
{
    @Unique
    private class_2487 lootwheel$data = new class_2487();

    @Override
    public class_2487 lootwheel$data()
    {
        return this.lootwheel$data;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void save(class_2487 nbt, CallbackInfo ci)
    {
        nbt.method_10566("LootwheelData", this.lootwheel$data.method_10553());
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void load(class_2487 nbt, CallbackInfo ci)
    {
        // The key must match the one save writes; this replaces whatever was held before.
        this.lootwheel$data = nbt.method_10562("LootwheelData").method_10553();
    }

    // Carries the data over when the player is respawned or returns from the End
    @Inject(method = "restoreFrom", at = @At("TAIL"))
    private void restore(class_3222 oldPlayer, boolean alive, CallbackInfo ci)
    {
        // A copy, so the old and new player never share one tag.
        this.lootwheel$data = ((PlayerData)oldPlayer).lootwheel$data().method_10553();
    }
}
