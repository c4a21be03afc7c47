// Stand-in for Minecraft's LootContext: a loot roll's parameters and random source, and its number providers.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Optional;
import java.util.Random;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

public class LootContext {
	private final LootParams parameters;
	private final Random random;

	private LootContext(LootParams parameters, Random random) {
		this.parameters = parameters;
		this.random = random;
	}

	public ServerLevel getLevel() { return parameters.level; }
	public float getLuck() { return parameters.luck; }
	public Random getRandom() { return random; }

	@SuppressWarnings("unchecked")
	public <T> T getOptional(ContextKey<T> key) {
		return (T) parameters.parameters.get(key);
	}

	/** A number provider: a constant, {"type": "constant", "value"} or {"type": "uniform", "min", "max"}. */
	public float getFloat(JsonElement provider) {
		if (provider.isJsonPrimitive()) return provider.getAsFloat();
		JsonObject object = provider.getAsJsonObject();
		return switch (object.get("type").getAsString().replace("minecraft:", "")) {
			case "constant" -> object.get("value").getAsFloat();
			case "uniform" -> {
				float min = getFloat(object.get("min")), max = getFloat(object.get("max"));
				yield min + random.nextFloat() * (max - min);
			}
			// Only constant and uniform providers are read here; Minecraft also has binomial and
			// other kinds.
			default -> throw new IllegalArgumentException("Unknown number provider " + provider);
		};
	}

	/** Integers of a uniform range are equally likely, both ends included. */
	public int getInt(JsonElement provider) {
		JsonObject object = provider.isJsonObject() ? provider.getAsJsonObject() : null;
		if (object == null || !object.get("type").getAsString().endsWith("uniform")) return (int) Math.floor(getFloat(provider));
		int min = (int) Math.floor(getFloat(object.get("min"))), max = (int) Math.floor(getFloat(object.get("max")));
		return max <= min ? min : min + random.nextInt(max - min + 1);
	}

	public static class Builder {
		private final LootParams parameters;
		private long seed;

		public Builder(LootParams parameters) {
			this.parameters = parameters;
		}

		public Builder withOptionalRandomSeed(long seed) {
			this.seed = seed;
			return this;
		}

		public LootContext create(Optional<Identifier> sequence) {
			// The sequence argument is ignored; without a seed Minecraft draws from the level's
			// random sequence, while this stub makes a new Random.
			return new LootContext(parameters, seed == 0 ? new Random() : new Random(seed));
		}
	}
}
