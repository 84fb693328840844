// Stand-in for Minecraft's SoundEvents: only what bowbash calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
	/**
	 * Events are made here without being registered, whereas Minecraft registers each one in the
	 * sound-event registry under the same name.
	 */
	public static final SoundEvent f_11668_ = event("block.anvil.hit");
	public static final SoundEvent f_11672_ = event("item.armor.equip_chain");
	public static final SoundEvent f_11673_ = event("item.armor.equip_diamond");
	public static final SoundEvent f_11676_ = event("item.armor.equip_gold");
	public static final SoundEvent f_11677_ = event("item.armor.equip_iron");
	public static final SoundEvent f_11678_ = event("item.armor.equip_leather");
	public static final SoundEvent f_11679_ = event("item.armor.equip_netherite");
	public static final SoundEvent f_11681_ = event("entity.armor_stand.break");
	public static final SoundEvent f_11683_ = event("entity.armor_stand.hit");
	public static final SoundEvent f_11684_ = event("entity.armor_stand.place");
	public static final SoundEvent f_11685_ = event("entity.arrow.hit");
	public static final SoundEvent f_11687_ = event("entity.arrow.shoot");
	public static final SoundEvent f_11738_ = event("block.beacon.deactivate");
	public static final SoundEvent f_11840_ = event("item.crossbow.hit");
	public static final SoundEvent f_11841_ = event("item.crossbow.loading_end");
	public static final SoundEvent f_11842_ = event("item.crossbow.loading_middle");
	public static final SoundEvent f_11843_ = event("item.crossbow.loading_start");
	public static final SoundEvent f_11846_ = event("item.crossbow.quick_charge_3");
	public static final SoundEvent f_11847_ = event("item.crossbow.shoot");
	public static final SoundEvent f_11871_ = event("entity.experience_orb.pickup");
	public static final SoundEvent f_11913_ = event("entity.generic.explode");
	public static final SoundEvent f_11998_ = event("block.enchantment_table.use");
	public static final SoundEvent f_12011_ = event("block.iron_trapdoor.close");
	public static final SoundEvent f_12012_ = event("block.iron_trapdoor.open");
	public static final SoundEvent f_12019_ = event("entity.item.pickup");
	public static final SoundEvent f_12033_ = event("entity.leash_knot.break");
	public static final SoundEvent f_12087_ = event("entity.leash_knot.place");
	public static final SoundEvent f_12275_ = event("entity.player.levelup");
	public static final SoundEvent f_12313_ = event("entity.player.attack.crit");
	public static final SoundEvent f_12314_ = event("entity.player.attack.knockback");
	public static final SoundEvent f_12315_ = event("entity.player.attack.nodamage");
	public static final SoundEvent f_12346_ = event("item.shield.block");
	public static final SoundEvent f_12347_ = event("item.shield.break");
	public static final SoundEvent f_12363_ = event("entity.ravager.roar");
	public static final SoundEvent f_12491_ = event("ui.cartography_table.take_result");
	public static final SoundEvent f_12507_ = event("ui.stonecutter.select_recipe");
	public static final SoundEvent f_12514_ = event("item.trident.hit");
	public static final SoundEvent f_12515_ = event("item.trident.hit_ground");
	public static final SoundEvent f_12520_ = event("item.trident.throw");
	public static final SoundEvent f_184215_ = event("item.bundle.insert");
	public static final SoundEvent f_184216_ = event("item.bundle.remove_one");
	public static final SoundEvent f_215771_ = event("entity.warden.sonic_boom");
	public static final SoundEvent PLAYER_ATTACK_STRONG = event("entity.player.attack.strong");
	public static final SoundEvent PLAYER_ATTACK_SWEEP = event("entity.player.attack.sweep");
	public static final SoundEvent PLAYER_ATTACK_WEAK = event("entity.player.attack.weak");
	public static final SoundEvent PLAYER_BREATH = event("entity.player.breath");
	/**
	 * Wrapped by Holder.direct rather than bound to a registry entry, as Minecraft's button-click
	 * holder is.
	 */
	public static final Holder<SoundEvent> f_12490_ = Holder.direct(event("ui.button.click"));
	/**
	 * These mapped names are aliases of the same objects as the fields above, so identity checks
	 * treat both names as one event.
	 */
	public static final SoundEvent PLAYER_ATTACK_CRIT = f_12313_;
	public static final SoundEvent PLAYER_ATTACK_KNOCKBACK = f_12314_;
	public static final SoundEvent TRIDENT_THROW = f_12520_;

	private static SoundEvent event(String id) {
		return SoundEvent.m_262824_(new ResourceLocation("minecraft", id));
	}
}
