// Stand-in for Forge's LivingEquipmentChangeEvent: only what bowbash calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class LivingEquipmentChangeEvent extends LivingEvent {
	/**
	 * Forge's event also carries the old and new item stacks; this stub keeps only the slot.
	 */
	private final EquipmentSlot slot;

	public LivingEquipmentChangeEvent(LivingEntity entity, EquipmentSlot slot) {
		super(entity);
		this.slot = slot;
	}

	public EquipmentSlot getSlot() {
		return slot;
	}
}
