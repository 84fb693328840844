// Stand-in for Forge's RegisterGuiOverlaysEvent: only what bowbash calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
	private final String namespace;
	/** Overlay ids in render order: later ones draw above earlier ones. Starts with the vanilla overlays. */
	public final List<ResourceLocation> order = new ArrayList<>();
	public final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();

	public RegisterGuiOverlaysEvent(String namespace) {
		this.namespace = namespace;
		for (VanillaGuiOverlay vanilla : VanillaGuiOverlay.values())
			order.add(vanilla.id());
	}

	public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
		register(other, 1, id, overlay);
	}

	public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) {
		register(other, 0, id, overlay);
	}

	private void register(ResourceLocation other, int offset, String id, IGuiOverlay overlay) {
		// The namespace is fixed by the constructor here, whereas Forge takes the active mod's
		// namespace from its loading context.
		ResourceLocation key = new ResourceLocation(namespace, id);
		if (overlays.containsKey(key))
			throw new IllegalStateException("Overlay already registered: " + key);
		int index = order.indexOf(other);
		if (index < 0)
			throw new IllegalArgumentException("Unknown overlay: " + other);
		order.add(index + offset, key);
		overlays.put(key, overlay);
	}
}
