// Stand-in for Minecraft's EntityType: only what bowbash calls.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
	public static final EntityType<ExperienceOrb> f_20570_ = Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("minecraft:experience_orb");
	public static final EntityType<Player> f_20532_ = Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("minecraft:player");
	private final EntityFactory<T> factory;
	private final MobCategory category;
	private final EntityDimensions dimensions;
	private final String id;
	private final String descriptionId;
	/**
	 * Stored only; this stub has no getters for tracking range or update interval, which
	 * Minecraft's EntityType exposes for network tracking.
	 */
	private final int clientTrackingRange, updateInterval;

	private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, String id, int clientTrackingRange, int updateInterval) {
		this.factory = factory;
		this.category = category;
		this.dimensions = dimensions;
		this.id = id;
		this.descriptionId = "entity." + id.replace(':', '.');
		this.clientTrackingRange = clientTrackingRange;
		this.updateInterval = updateInterval;
	}

	public T m_20615_(Level level) {
		// Unlike Minecraft, there is no feature-flag check, so a type that is disabled in the
		// level's features still creates an entity here.
		return this.factory == null ? null : this.factory.m_20721_(this, level);
	}

	public EntityDimensions m_20680_() {
		return this.dimensions;
	}

	public String m_20675_() {
		return this.descriptionId;
	}

	// "ns:path" has the loot table "ns:entities/path".
	public ResourceLocation m_20677_() {
		String[] parts = this.id.split(":", 2);
		return new ResourceLocation(parts[0], "entities/" + parts[1]);
	}


	public interface EntityFactory<T extends Entity> {
		T m_20721_(EntityType<T> type, Level level);
	}

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private final MobCategory category;
		private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
		private int clientTrackingRange = 5, updateInterval = 3;

		private Builder(EntityFactory<T> factory, MobCategory category) {
			this.factory = factory;
			this.category = category;
		}

		public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
			return new Builder<>(factory, category);
		}

		public Builder<T> m_20699_(float width, float height) {
			this.dimensions = EntityDimensions.m_20395_(width, height);
			return this;
		}

		public Builder<T> m_20702_(int range) {
			this.clientTrackingRange = range;
			return this;
		}

		public Builder<T> m_20717_(int interval) {
			this.updateInterval = interval;
			return this;
		}

		// The id "ns:path" gives the description id "entity.ns.path".
		public EntityType<T> m_20712_(String id) {
			return new EntityType<>(this.factory, this.category, this.dimensions, id.contains(":") ? id : "minecraft:" + id, this.clientTrackingRange, this.updateInterval);
		}
	}
}
