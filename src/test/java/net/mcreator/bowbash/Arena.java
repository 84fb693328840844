/*
 * Builds the small world the combat tests fight in. start lays a 21 by 21 floor under a fresh
 * host, mob spawns creepers with a chosen max health, and item and hold fetch and equip the mod's
 * items. master writes top mastery for every weapon type into the player's persisted data, and
 * ticks advances the host a given number of times.
 */
package net.mcreator.bowbash;

import java.util.UUID;

import host.StandInHost;
import net.mcreator.bowbash.mastery.WeaponExp;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/** A fresh world with a floor under the player (at 0.5, 0, 0.5, looking along +z) and mobs to hit. */
final class Arena {
	/**
	 * A creeper type built right here with a 0.6 by 1.7 box in the MISC category, used for every
	 * mob spawned below.
	 */
	static final EntityType<Creeper> CREEPER = EntityType.Builder.<Creeper>m_20704_(Creeper::new, MobCategory.MISC).m_20699_(0.6F, 1.7F).m_20712_("minecraft:creeper");

	private Arena() {
	}

	static StandInHost start() {
		StandInHost host = TestHost.start();
		// x and z run from -10 to 10 inclusive, which gives 21 by 21 blocks in one layer at y -1,
		// just under the player's feet at y 0.
		for (int x = -10; x <= 10; x++)
			for (int z = -10; z <= 10; z++)
				host.level.m_46597_(new BlockPos(x, -1, z), Blocks.f_50716_.m_49966_(), 3);
		return host;
	}

	static Item item(String path) {
		return ForgeRegistries.ITEMS.getValue(new ResourceLocation("bowbash", path));
	}

	static ItemStack hold(StandInHost host, EquipmentSlot slot, Item item) {
		ItemStack stack = new ItemStack(item);
		host.player.m_8061_(slot, stack);
		return stack;
	}

	/** A mob standing at (x, 0, z), with the given max health. */
	static Creeper mob(StandInHost host, double x, double z, float health) {
		Creeper mob = new Creeper(CREEPER, host.level);
		// The modifier adds health - 20 to the creeper's base of 20, so health 50 adds 30 and
		// health 5 adds -15. The current health is then set to that same max.
		mob.m_21051_(Attributes.f_22276_).m_22118_(new AttributeModifier(UUID.randomUUID(), "test", health - 20, AttributeModifier.Operation.ADDITION));
		mob.m_21153_(health);
		mob.m_6034_(x, 0, z);
		host.level.m_7967_(mob);
		return mob;
	}

	/** Every weapon mastered: no failed swings or missed shots (only a rare perk is left to chance). */
	static void master(StandInHost host) {
		CompoundTag exp = new CompoundTag();
		for (WeaponExp.WeaponType type : WeaponExp.WeaponType.values()) {
			CompoundTag rank = new CompoundTag();
			// Mastery 5 for each weapon type, stored under the type's id inside the
			// bowbash_weapon_exp tag.
			rank.m_128405_("Mastery", 5);
			exp.m_128365_(type.id(), rank);
		}
		CompoundTag persisted = new CompoundTag();
		persisted.m_128365_("bowbash_weapon_exp", exp);
		// Puts a new persisted tag in place of any the player had, so other persisted keys are
		// lost.
		host.player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
	}

	static void ticks(StandInHost host, int n) {
		for (int i = 0; i < n; i++)
			host.tick();
	}
}
