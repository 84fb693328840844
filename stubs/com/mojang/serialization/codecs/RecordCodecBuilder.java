// Stand-in for Mojang's RecordCodecBuilder (on Gson JSON only): only what bowbash calls.
package com.mojang.serialization.codecs;

import java.util.function.BiConsumer;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;

// Reads an F from a JSON object, and writes the part of an O it stands for into one.
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
	private final Function<JsonObject, F> decoder;
	private final BiConsumer<O, JsonObject> encoder;
	public RecordCodecBuilder(Function<JsonObject, F> decoder, BiConsumer<O, JsonObject> encoder) {
		this.decoder = decoder;
		this.encoder = encoder;
	}
	public static final class Mu<O> implements K1 {
	}
	private static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
		return (RecordCodecBuilder<O, F>) box;
	}
	public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
		RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
		return new Codec<>() {
			@Override
			public O decode(JsonElement json) {
				// Gson's getAsJsonObject throws IllegalStateException on non-object input, whereas
				// Mojang's codecs report the error in their DataResult.
				return record.decoder.apply(json.getAsJsonObject());
			}
			@Override
			public JsonElement encode(O value) {
				JsonObject object = new JsonObject();
				record.encoder.accept(value, object);
				return object;
			}
		};
	}
	public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
		public static final class Mu<O> {
		}
		public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
			return new Products.P1<>(t1);
		}
		@Override
		public <T, R> App<RecordCodecBuilder.Mu<O>, R> map(Function<? super T, ? extends R> function, App<RecordCodecBuilder.Mu<O>, T> value) {
			RecordCodecBuilder<O, T> field = unbox(value);
			return new RecordCodecBuilder<O, R>(object -> function.apply(field.decoder.apply(object)), field.encoder);
		}
	}
}
