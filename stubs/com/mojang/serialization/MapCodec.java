// Stand-in for Mojang's MapCodec (on Gson JSON only): only what bowbash calls.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.codecs.RecordCodecBuilder;

// One named field of a JSON object, read and written with the field's codec.
public class MapCodec<A> {
	private final String name;
	private final Codec<A> codec;
	public MapCodec(String name, Codec<A> codec) {
		this.name = name;
		this.codec = codec;
	}
	public A decode(JsonObject object) {
		if (!object.has(name)) throw new JsonParseException("No key " + name + " in " + object);
		return codec.decode(object.get(name));
	}
	public void encode(A value, JsonObject object) {
		object.add(name, codec.encode(value));
	}
	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return new RecordCodecBuilder<>(this::decode, (record, object) -> encode(getter.apply(record), object));
	}
}
