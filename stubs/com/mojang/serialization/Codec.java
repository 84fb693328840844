// Stand-in for Mojang's Codec (on Gson JSON only): only what bowbash calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;

// Turns values into JSON and back; decode throws (e.g. JsonParseException) on bad input.
public interface Codec<A> {
	A decode(JsonElement json);
	JsonElement encode(A value);
	default MapCodec<A> fieldOf(String name) {
		return new MapCodec<>(name, this);
	}
}
