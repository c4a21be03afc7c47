// Stand-in for Minecraft's RegistryAccess: the registries a server loads from data, here the enchantments.
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.enchantment.Enchantment;

public final class RegistryAccess implements HolderLookup.Provider {
	public static final RegistryAccess INSTANCE = new RegistryAccess();
	private final Registry<Enchantment> enchantments = new Registry<>();

	private RegistryAccess() {
		Identifier looting = Identifier.withDefaultNamespace("looting");
		enchantments.register(looting, Enchantment.DIRECT_CODEC.read(Resource.json("data/minecraft/enchantment/looting.json")));
	}

	@SuppressWarnings("unchecked")
	public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
		// Only the enchantment registry exists here.
		if (key.equals(Registries.ENCHANTMENT)) return (Registry<T>) enchantments;
		throw new IllegalStateException("Missing registry: " + key.identifier());
	}
}
