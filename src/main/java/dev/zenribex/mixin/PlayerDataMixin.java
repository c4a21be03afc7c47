/*
 * Attaches a private NBT compound to each server player and keeps it across saving, loading and
 * respawn. The tag is written as a copy under "LootwheelData" after the player's own save data,
 * replaced on load, and copied from the old player object in restoreFrom.
 */
package dev.zenribex.mixin;

import dev.zenribex.PlayerData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class PlayerDataMixin implements PlayerData
{
    @Unique
    private CompoundTag lootwheel$data = new CompoundTag();

    @Override
    public CompoundTag lootwheel$data()
    {
        return this.lootwheel$data;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void save(CompoundTag nbt, CallbackInfo ci)
    {
        nbt.put("LootwheelData", this.lootwheel$data.copy());
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void load(CompoundTag nbt, CallbackInfo ci)
    {
        // A save without the key yields an empty compound here, so older players start with empty
        // data.
        this.lootwheel$data = nbt.getCompoundOrEmpty("LootwheelData").copy();
    }

    // Carries the data over when the player is respawned or returns from the End
    @Inject(method = "restoreFrom", at = @At("TAIL"))
    private void restore(ServerPlayer oldPlayer, boolean alive, CallbackInfo ci)
    {
        // Copying rather than sharing the tag keeps the new player independent of the discarded
        // old player object.
        this.lootwheel$data = ((PlayerData)oldPlayer).lootwheel$data().copy();
    }
}
