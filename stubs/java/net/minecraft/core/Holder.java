// Stand-in for Minecraft's Holder: a registry entry.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface Holder<T> {
	T value();

	record Reference<T>(Identifier id, T value) implements Holder<T> {
		@Override
		public String toString() {
			return id.toString();
		}
	}
}
