// Stand-in for Minecraft's MobEffect: only what bowbash calls.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
	private final MobEffectCategory category;
	private final int color;
	private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

	protected MobEffect(MobEffectCategory category, int color) {
		this.category = category;
		this.color = color;
	}

	public MobEffectCategory m_19483_() {
		return this.category;
	}

	/**
	 * Always false; Minecraft's base MobEffect answers per effect, for example for poison, wither
	 * and hunger.
	 */
	public boolean m_6584_(int duration, int amplifier) {
		return false;
	}

	public void m_6742_(LivingEntity entity, int amplifier) {
	}

	public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
		this.attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), uuid, amount, operation));
		return this;
	}

	// Each level of the effect adds the modifier's amount once more.
	public void m_6385_(LivingEntity entity, int amplifier) {
		this.attributeModifiers.forEach((attribute, modifier) -> {
			// Not null-checked; Minecraft's MobEffect skips attributes the entity lacks.
			AttributeInstance instance = entity.m_21051_(attribute);
			instance.m_22120_(modifier.m_22209_());
			instance.m_22118_(new AttributeModifier(modifier.m_22209_(), modifier.m_22214_(), modifier.m_22218_() * (amplifier + 1), modifier.m_22217_()));
		});
	}

	public void m_6386_(LivingEntity entity) {
		this.attributeModifiers.forEach((attribute, modifier) -> entity.m_21051_(attribute).m_22120_(modifier.m_22209_()));
	}
}
