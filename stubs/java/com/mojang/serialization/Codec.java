// Stand-in for DataFixerUpper's Codec: writes a value to JSON and reads it back, in any format a DynamicOps converts.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import java.util.function.Function;

public interface Codec<A> {
	JsonElement write(A value);

	A read(JsonElement json);

	static <A> Codec<A> of(Function<A, JsonElement> writer, Function<JsonElement, A> reader) {
		return new Codec<>() {
			@Override public JsonElement write(A value) { return writer.apply(value); }
			@Override public A read(JsonElement json) { return reader.apply(json); }
		};
	}

	default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
		try {
			return new DataResult<>(ops.fromJson(write(value)), null);
		} catch (RuntimeException error) {
			return new DataResult<>(null, "Cannot encode " + value + ": " + error);
		}
	}

	default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
		try {
			return new DataResult<>(read(ops.toJson(input)), null);
		} catch (RuntimeException error) {
			return new DataResult<>(null, "Cannot decode " + input + ": " + error);
		}
	}
}
