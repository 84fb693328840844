// Stand-in for Minecraft's TamableAnimal: only what bowbash calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob implements OwnableEntity {
	private UUID ownerUUID;

	protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
		super(type, level);
	}

	@Override
	public UUID m_21805_() {
		return this.ownerUUID;
	}

	public boolean m_21830_(LivingEntity entity) {
		return entity != null && entity == this.m_269323_();
	}

	public boolean isOwnedBy(LivingEntity entity) {
		return m_21830_(entity);
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		// Owner is written as a string here, while Minecraft's TamableAnimal writes it as a UUID
		// and also saves Sitting.
		if (this.ownerUUID != null)
			tag.m_128359_("Owner", this.ownerUUID.toString());
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		this.ownerUUID = tag.m_128441_("Owner") ? UUID.fromString(tag.m_128461_("Owner")) : null;
	}
}
