// Stand-in for Minecraft's text component: a literal text or a translation key, with text appended.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import net.minecraft.server.packs.resources.Resource;

public class Component {
	private static final JsonObject LANGUAGE = Resource.json("assets/minecraft/lang/en_us.json");
	protected final String text;
	protected final boolean translatable;
	protected String appended = "";

	Component(String text, boolean translatable) {
		this.text = text;
		this.translatable = translatable;
	}

	public static MutableComponent literal(String text) { return new MutableComponent(text, false); }
	public static MutableComponent translatable(String key) { return new MutableComponent(key, true); }

	public MutableComponent copy() { return new MutableComponent(text, translatable).append(appended); }

	/** A key without a translation shows as the key itself. */
	public String getString() {
		return (translatable && LANGUAGE.has(text) ? LANGUAGE.get(text).getAsString() : text) + appended;
	}

	@Override
	public String toString() {
		return getString();
	}
}
