// Stand-in for Minecraft's DamageSource: only what bowbash calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
	private final ResourceKey<DamageType> type;
	private final Entity directEntity, causingEntity;

	/**
	 * Takes a registry key; Minecraft's DamageSource takes a holder of the type.
	 */
	public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
		this.type = type;
		this.directEntity = directEntity;
		this.causingEntity = causingEntity;
	}

	public boolean m_276093_(ResourceKey<DamageType> key) {
		return this.type.equals(key);
	}

	public boolean is(ResourceKey<DamageType> key) {
		return m_276093_(key);
	}

	public boolean m_269533_(TagKey<DamageType> tag) {
		return tag.contains(this.type.location());
	}

	public boolean is(TagKey<DamageType> tag) {
		return m_269533_(tag);
	}

	public Entity m_7640_() {
		return this.directEntity;
	}

	public Entity getDirectEntity() {
		return m_7640_();
	}

	public Entity m_7639_() {
		return this.causingEntity;
	}

	public Entity getEntity() {
		return m_7639_();
	}

	public Vec3 m_7270_() {
		return this.directEntity != null ? this.directEntity.m_20182_() : null;
	}
}
