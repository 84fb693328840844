// Stand-in for Minecraft's ItemEntity: only what bowbash calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
	private static final EntityType<ItemEntity> TYPE = EntityType.Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("minecraft:item");
	private static final int LIFETIME = 6000;
	private ItemStack item = ItemStack.f_41583_;
	private int age;
	private int pickupDelay;

	public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
		super(type, level);
	}

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
		this(TYPE, level);
		this.m_6034_(x, y, z);
		this.m_20256_(new Vec3(level.f_46441_.m_188501_() * 0.2 - 0.1, 0.2, level.f_46441_.m_188501_() * 0.2 - 0.1));
		this.item = stack;
	}

	public ItemStack m_32055_() {
		return item;
	}

	public void m_32010_(int ticks) {
		this.pickupDelay = ticks;
	}

	@Override
	public void m_8119_() {
		if (item.m_41619_()) {
			this.m_146870_();
			return;
		}
		// Unlike Minecraft's ItemEntity, this tick never merges the item with nearby matching
		// stacks.
		super.m_8119_();
		if (pickupDelay > 0)
			pickupDelay--;
		Vec3 motion = this.m_20184_();
		if (!this.m_20068_())
			motion = motion.m_82520_(0, -0.04, 0);
		this.m_20256_(motion);
		this.moveBy(motion);
		float friction = this.m_20096_() ? 0.6F * 0.98F : 0.98F;
		motion = this.m_20184_().m_82542_(friction, 0.98, friction);
		this.m_20256_(this.m_20096_() && motion.f_82480_ < 0 ? motion.m_82542_(1, -0.5, 1) : motion);
		if (!this.m_9236_().m_5776_() && ++age >= LIFETIME)
			this.m_146870_();
	}

	// A player touching the item takes what fits in the inventory.
	@Override
	public void m_6123_(Player player) {
		if (this.m_9236_().m_5776_() || pickupDelay > 0 || item.m_41619_())
			return;
		if (player.m_150109_().m_36054_(item) && item.m_41619_())
			this.m_146870_();
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		// Age and PickupDelay are written as ints here, while Minecraft's ItemEntity saves them as
		// shorts, along with Health, Owner and Thrower.
		tag.m_128405_("Age", age);
		tag.m_128405_("PickupDelay", pickupDelay);
		if (!item.m_41619_())
			tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		age = tag.m_128451_("Age");
		pickupDelay = tag.m_128451_("PickupDelay");
		item = ItemStack.m_41712_(tag.m_128469_("Item"));
		if (item.m_41619_())
			this.m_146870_();
	}
}
