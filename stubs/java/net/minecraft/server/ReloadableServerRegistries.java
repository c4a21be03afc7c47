// Stand-in for Minecraft's reloadable registries: loot tables read from data/<namespace>/loot_table/ on the class path.
package net.minecraft.server;

import com.google.gson.JsonObject;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
	public static class Holder {
		public HolderLookup.Provider lookup() {
			return RegistryAccess.INSTANCE;
		}

		/** A table without data is empty. */
		public LootTable getLootTable(ResourceKey<LootTable> key) {
			JsonObject data = Resource.json("data/" + key.identifier().namespace() + "/loot_table/" + key.identifier().path() + ".json");
			return new LootTable(data == null ? new JsonObject() : data);
		}
	}
}
