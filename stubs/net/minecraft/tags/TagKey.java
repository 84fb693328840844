// Stand-in for Minecraft's TagKey: only what bowbash calls.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A named tag of a registry. Its members are the built-in vanilla entries (given in code by
 * ItemTags, BlockTags, DamageTypeTags) plus every data/<ns>/tags/<registry dir>/<path>.json on
 * the classpath. Entries are ids or "#ns:path" references to other tags of the same registry.
 */
public final class TagKey<T> {
	private static final Map<TagKey<?>, List<String>> BUILT_IN = new HashMap<>();
	private static final Map<TagKey<?>, Set<ResourceLocation>> RESOLVED = new HashMap<>();
	private static final Set<TagKey<?>> RESOLVING = new HashSet<>();
	private final ResourceKey<?> registry;
	private final ResourceLocation location;

	private TagKey(ResourceKey<?> registry, ResourceLocation location) {
		this.registry = registry;
		this.location = location;
	}

	public static <T> TagKey<T> m_203882_(ResourceKey<?> registry, ResourceLocation location) {
		return new TagKey<>(registry, location);
	}

	/** A vanilla tag whose vanilla entries are given here. */
	static <T> TagKey<T> vanilla(ResourceKey<?> registry, String path, List<String> entries) {
		TagKey<T> tag = m_203882_(registry, new ResourceLocation("minecraft", path));
		synchronized (TagKey.class) {
			BUILT_IN.put(tag, entries);
		}
		return tag;
	}

	/** Whether the entry with this id is a member of the tag. */
	public boolean contains(ResourceLocation id) {
		return members().contains(id);
	}

	private synchronized static Set<ResourceLocation> resolve(TagKey<?> tag) {
		Set<ResourceLocation> known = RESOLVED.get(tag);
		if (known != null) return known;
		// The vanilla tag classes hand over their built-in entries when first loaded.
		Objects.requireNonNull(ItemTags.f_13161_);
		Objects.requireNonNull(BlockTags.LOGS);
		Objects.requireNonNull(DamageTypeTags.f_268738_);
		if (!RESOLVING.add(tag)) return Collections.emptySet(); // a tag that includes itself adds nothing more
		try {
			List<String> entries = new ArrayList<>(BUILT_IN.getOrDefault(tag, List.of()));
			for (JsonObject file : tag.files()) {
				if (file.has("replace") && file.get("replace").getAsBoolean()) entries.clear();
				if (file.has("values"))
					for (JsonElement value : file.getAsJsonArray("values"))
						entries.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
			}
			Set<ResourceLocation> members = new LinkedHashSet<>();
			for (String entry : entries) {
				if (entry.startsWith("#")) members.addAll(resolve(new TagKey<>(tag.registry, new ResourceLocation(entry.substring(1)))));
				else members.add(new ResourceLocation(entry));
			}
			Set<ResourceLocation> result = Collections.unmodifiableSet(members);
			RESOLVED.put(tag, result);
			return result;
		} finally {
			RESOLVING.remove(tag);
		}
	}

	private Set<ResourceLocation> members() {
		return resolve(this);
	}

	private List<JsonObject> files() {
		String registryPath = registry.location().m_135815_();
		String dir = switch (registryPath) {
			case "item", "block", "entity_type", "fluid", "game_event" -> registryPath + "s";
			default -> registryPath;
		};
		String resource = "data/" + location.m_135827_() + "/tags/" + dir + "/" + location.m_135815_() + ".json";
		ClassLoader loader = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : TagKey.class.getClassLoader();
		List<JsonObject> files = new ArrayList<>();
		try {
			Enumeration<URL> urls = loader.getResources(resource);
			while (urls.hasMoreElements())
				try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
					files.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
		} catch (IOException e) {
			throw new UncheckedIOException("Reading tag " + resource, e);
		}
		return files;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof TagKey<?> tag && tag.registry.equals(registry) && tag.location.equals(location);
	}

	@Override
	public int hashCode() {
		return registry.hashCode() * 31 + location.hashCode();
	}

	@Override
	public String toString() {
		return "TagKey[" + registry.location() + " / " + location + "]";
	}
}
