// Stand-in for Minecraft's HolderSet: a set of registry entries, such as a tag's.
package net.minecraft.core;

public interface HolderSet<T> extends Iterable<Holder<T>> {
	interface Named<T> extends HolderSet<T> {}
}
