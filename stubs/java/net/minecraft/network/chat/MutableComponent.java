// Stand-in for Minecraft's MutableComponent; styles are not kept, since the stand-in prints plain text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent extends Component {
	MutableComponent(String text, boolean translatable) {
		super(text, translatable);
	}

	public MutableComponent withStyle(ChatFormatting style) { return this; }

	public MutableComponent append(String text) {
		appended += text;
		return this;
	}
}
