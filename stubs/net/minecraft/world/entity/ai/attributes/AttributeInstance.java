// Stand-in for Minecraft's AttributeInstance: only what bowbash calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
	private final Attribute attribute;
	private double baseValue;
	private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

	public AttributeInstance(Attribute attribute, double baseValue) {
		this.attribute = attribute;
		this.baseValue = baseValue;
	}

	public AttributeModifier m_22111_(UUID id) {
		return this.modifiers.get(id);
	}

	public void m_22118_(AttributeModifier modifier) {
		if (this.modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null)
			throw new IllegalArgumentException("Modifier is already applied on this attribute!");
	}

	public void m_22120_(UUID id) {
		this.modifiers.remove(id);
	}

	public void m_22130_(AttributeModifier modifier) {
		this.modifiers.remove(modifier.m_22209_());
	}

	void copyFrom(AttributeInstance from) {
		this.baseValue = from.baseValue;
		this.modifiers.clear();
		this.modifiers.putAll(from.modifiers);
	}

	/**
	 * This stub recomputes the value on every call, while Minecraft's AttributeInstance caches it
	 * until its base or modifiers change.
	 */
	public double m_22135_() {
		double value = this.baseValue;
		for (AttributeModifier m : this.modifiers.values())
			if (m.m_22217_() == AttributeModifier.Operation.ADDITION)
				value += m.m_22218_();
		double result = value;
		for (AttributeModifier m : this.modifiers.values())
			if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE)
				result += value * m.m_22218_();
		for (AttributeModifier m : this.modifiers.values())
			if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL)
				result *= 1.0 + m.m_22218_();
		return this.attribute.m_6740_(result);
	}
}
