// Stand-in for Minecraft's ListTag: a list of tags.
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import java.util.Iterator;
import java.util.stream.StreamSupport;

public class ListTag extends Tag implements Iterable<Tag> {
	public ListTag() {
		this(new JsonArray());
	}

	ListTag(JsonArray json) {
		super(json);
	}

	private JsonArray array() { return json.getAsJsonArray(); }

	public void add(Tag tag) { array().add(tag.json); }
	public int size() { return array().size(); }
	public Tag remove(int index) { return Tag.of(array().remove(index)); }
	public boolean isEmpty() { return array().isEmpty(); }

	@Override
	public Iterator<Tag> iterator() {
		return StreamSupport.stream(array().spliterator(), false).map(Tag::of).iterator();
	}
}
