// Stand-in for Minecraft's AttributeMap: only what bowbash calls.
package net.minecraft.world.entity.ai.attributes;

import com.google.common.collect.Multimap;
import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
	private final AttributeSupplier supplier;
	private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

	public AttributeMap(AttributeSupplier supplier) {
		this.supplier = supplier;
	}

	// An attribute the supplier does not list starts at its default value.
	public AttributeInstance m_22146_(Attribute attribute) {
		return this.instances.computeIfAbsent(attribute, a -> new AttributeInstance(a, this.supplier.m_22245_(a)));
	}

	public double m_22181_(Attribute attribute) {
		return this.m_22146_(attribute).m_22135_();
	}

	// The attribute update packet: every value of the other map, base and modifiers, replaces this map's.
	public void copyFrom(AttributeMap from) {
		from.instances.forEach((attribute, instance) -> this.m_22146_(attribute).copyFrom(instance));
	}

	// Adds the modifiers, replacing any with the same id (as when an item enters its slot).
	public void m_22178_(Multimap<Attribute, AttributeModifier> modifiers) {
		modifiers.forEach((attribute, modifier) -> {
			AttributeInstance instance = this.m_22146_(attribute);
			instance.m_22120_(modifier.m_22209_());
			instance.m_22118_(modifier);
		});
	}

	// Removes the modifiers (as when an item leaves its slot).
	public void m_22161_(Multimap<Attribute, AttributeModifier> modifiers) {
		modifiers.forEach((attribute, modifier) -> this.m_22146_(attribute).m_22130_(modifier));
	}
}
