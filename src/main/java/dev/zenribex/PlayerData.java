package dev.zenribex;

import net.minecraft.class_2487;

public interface PlayerData {
    /**
     * Mixed into class_3222; cast a player to this to call it.
     */
    class_2487 lootwheel$data();
}
