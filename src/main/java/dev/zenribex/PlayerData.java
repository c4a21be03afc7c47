package dev.zenribex;

import net.minecraft.nbt.CompoundTag;

public interface PlayerData {
    /**
     * Mixed into ServerPlayer; cast a player to this to call it.
     */
    CompoundTag lootwheel$data();
}
