// Stand-in for Minecraft's ResourceManager: data files from every class path root, as data packs stack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.Identifier;

public class ResourceManager {
	public List<Resource> getResourceStack(Identifier id) {
		try {
			return Collections.list(ResourceManager.class.getClassLoader().getResources("data/" + id.namespace() + "/" + id.path())).stream().map(Resource::new).toList();
		} catch (IOException error) {
			throw new UncheckedIOException(error);
		}
	}
}
