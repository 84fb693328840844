// Stand-in for Minecraft's DamageTypeTags: only what bowbash calls.
package net.minecraft.tags;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
	private static final ResourceKey<Object> DAMAGE_TYPE = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "damage_type"));
	/**
	 * Contents fixed in code here, not loaded from data packs as Minecraft's damage-type tags are.
	 */
	public static final TagKey<DamageType> f_268738_ = TagKey.vanilla(DAMAGE_TYPE, "bypasses_invulnerability", List.of("out_of_world", "generic_kill"));
	public static final TagKey<DamageType> f_268490_ = TagKey.vanilla(DAMAGE_TYPE, "bypasses_armor", List.of("on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither", "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic", "out_of_world", "generic_kill", "sonic_boom", "outside_border"));
	public static final TagKey<DamageType> f_276146_ = TagKey.vanilla(DAMAGE_TYPE, "bypasses_shield", List.of("#minecraft:bypasses_armor", "falling_anvil", "falling_stalactite"));
	public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = f_268738_;
}
