/*
 * Declares the mod's items through one Forge deferred register under the namespace bowbash. Each
 * field pairs a registry name with a constructor reference, so the item object is built when the
 * register fires during item registration, not when this class loads. The static fields run top to
 * bottom, and that order is the order in which entries are added to REGISTRY. Other code reaches
 * an item through its RegistryObject field, which resolves only once registration has run.
 */
package net.mcreator.bowbash.init;

import net.mcreator.bowbash.item.ArbalestItem;
import net.mcreator.bowbash.item.BigQuiverItem;
import net.mcreator.bowbash.item.CopperBowItem;
import net.mcreator.bowbash.item.CopperDaggerItem;
import net.mcreator.bowbash.item.CopperLongbowItem;
import net.mcreator.bowbash.item.CopperLongswordItem;
import net.mcreator.bowbash.item.CopperShortbowItem;
import net.mcreator.bowbash.item.CopperZweihanderItem;
import net.mcreator.bowbash.item.DarkQuiverItem;
import net.mcreator.bowbash.item.DiamondBowItem;
import net.mcreator.bowbash.item.DiamondDaggerItem;
import net.mcreator.bowbash.item.DiamondLongbowItem;
import net.mcreator.bowbash.item.DiamondLongswordItem;
import net.mcreator.bowbash.item.DiamondShortbowItem;
import net.mcreator.bowbash.item.DiamondZweihanderItem;
import net.mcreator.bowbash.item.FireQuiverItem;
import net.mcreator.bowbash.item.GoldBowItem;
import net.mcreator.bowbash.item.GoldDaggerItem;
import net.mcreator.bowbash.item.GoldLongbowItem;
import net.mcreator.bowbash.item.GoldLongswordItem;
import net.mcreator.bowbash.item.GoldShortbowItem;
import net.mcreator.bowbash.item.GoldZweihanderItem;
import net.mcreator.bowbash.item.GrappleQuiverItem;
import net.mcreator.bowbash.item.HeavyCrossbowItem;
import net.mcreator.bowbash.item.IceQuiverItem;
import net.mcreator.bowbash.item.IronBowItem;
import net.mcreator.bowbash.item.IronDaggerItem;
import net.mcreator.bowbash.item.IronLongbowItem;
import net.mcreator.bowbash.item.IronLongswordItem;
import net.mcreator.bowbash.item.IronShortbowItem;
import net.mcreator.bowbash.item.IronZweihanderItem;
import net.mcreator.bowbash.item.LightQuiverItem;
import net.mcreator.bowbash.item.LongbowItem;
import net.mcreator.bowbash.item.NetheriteBowItem;
import net.mcreator.bowbash.item.NetheriteDaggerItem;
import net.mcreator.bowbash.item.NetheriteLongbowItem;
import net.mcreator.bowbash.item.NetheriteLongswordItem;
import net.mcreator.bowbash.item.NetheriteShortbowItem;
import net.mcreator.bowbash.item.NetheriteZweihanderItem;
import net.mcreator.bowbash.item.QuiverItem;
import net.mcreator.bowbash.item.ShortbowItem;
import net.mcreator.bowbash.item.StoneDaggerItem;
import net.mcreator.bowbash.item.StoneLongswordItem;
import net.mcreator.bowbash.item.StoneZweihanderItem;
import net.mcreator.bowbash.item.TropicalQuiverItem;
import net.mcreator.bowbash.item.WoodenDaggerItem;
import net.mcreator.bowbash.item.WoodenLongswordItem;
import net.mcreator.bowbash.item.WoodenZweihanderItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class BowbashModItems {
	/**
	 * Nothing here is registered until REGISTRY is attached to the mod event bus, and calling
	 * get() on any field below before the item registry is filled throws. Each name passed to
	 * register must be unique within this register and use only lowercase resource-path
	 * characters, because the register rejects a duplicate name.
	 */
	public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "bowbash");

	//Bows
	public static final RegistryObject<Item> COPPER_BOW = REGISTRY.register("copper_bow", CopperBowItem::new);
	/**
	 * The string becomes the item's id, bowbash:iron_bow here, and saved item stacks refer to the
	 * item by that id. Renaming the string breaks existing stacks of it, while renaming the Java
	 * field only touches code that reads the field.
	 */
	public static final RegistryObject<Item> IRON_BOW = REGISTRY.register("iron_bow", IronBowItem::new);
	public static final RegistryObject<Item> DIAMOND_BOW = REGISTRY.register("diamond_bow", DiamondBowItem::new);
	public static final RegistryObject<Item> NETHERITE_BOW = REGISTRY.register("netherite_bow", NetheriteBowItem::new);
	/**
	 * Names without a material prefix are ids of their own, so shortbow and copper_shortbow are
	 * separate items even though they differ only by the prefix.
	 */
	public static final RegistryObject<Item> SHORTBOW = REGISTRY.register("shortbow", ShortbowItem::new);
	public static final RegistryObject<Item> COPPER_SHORTBOW = REGISTRY.register("copper_shortbow", CopperShortbowItem::new);
	public static final RegistryObject<Item> IRON_SHORTBOW = REGISTRY.register("iron_shortbow", IronShortbowItem::new);
	public static final RegistryObject<Item> DIAMOND_SHORTBOW = REGISTRY.register("diamond_shortbow", DiamondShortbowItem::new);
	public static final RegistryObject<Item> NETHERITE_SHORTBOW = REGISTRY.register("netherite_shortbow", NetheriteShortbowItem::new);
	public static final RegistryObject<Item> LONGBOW = REGISTRY.register("longbow", LongbowItem::new);
	public static final RegistryObject<Item> COPPER_LONGBOW = REGISTRY.register("copper_longbow", CopperLongbowItem::new);
	public static final RegistryObject<Item> IRON_LONGBOW = REGISTRY.register("iron_longbow", IronLongbowItem::new);
	public static final RegistryObject<Item> DIAMOND_LONGBOW = REGISTRY.register("diamond_longbow", DiamondLongbowItem::new);
	public static final RegistryObject<Item> NETHERITE_LONGBOW = REGISTRY.register("netherite_longbow", NetheriteLongbowItem::new);

	//Quivers
	public static final RegistryObject<Item> QUIVER = REGISTRY.register("quiver", QuiverItem::new);
	/**
	 * Quivers go into the same register as the bows, so each entry here follows the same rules for
	 * unique names and late construction as those above.
	 */
	public static final RegistryObject<Item> BIG_QUIVER = REGISTRY.register("big_quiver", BigQuiverItem::new);
	public static final RegistryObject<Item> FIRE_QUIVER = REGISTRY.register("fire_quiver", FireQuiverItem::new);
	public static final RegistryObject<Item> ICE_QUIVER = REGISTRY.register("ice_quiver", IceQuiverItem::new);
	public static final RegistryObject<Item> LIGHT_QUIVER = REGISTRY.register("light_quiver", LightQuiverItem::new);
	public static final RegistryObject<Item> DARK_QUIVER = REGISTRY.register("dark_quiver", DarkQuiverItem::new);
	public static final RegistryObject<Item> TROPICAL_QUIVER = REGISTRY.register("tropical_quiver", TropicalQuiverItem::new);
	public static final RegistryObject<Item> GRAPPLE_QUIVER = REGISTRY.register("grapple_quiver", GrappleQuiverItem::new);

	//Crossbows
	public static final RegistryObject<Item> HEAVY_CROSSBOW = REGISTRY.register("heavy_crossbow", HeavyCrossbowItem::new);
	/**
	 * The constructor reference is only stored here and is not called at this point, so an
	 * ArbalestItem constructor that fails surfaces during item registration rather than when this
	 * class is first loaded.
	 */
	public static final RegistryObject<Item> ARBALEST = REGISTRY.register("arbalest", ArbalestItem::new);

	//Gold bows
	public static final RegistryObject<Item> GOLD_BOW = REGISTRY.register("gold_bow", GoldBowItem::new);
	/**
	 * The gold bows sit after the crossbows rather than with the other bows. Where a line sits
	 * changes only the order in which entries are added, not any item's id, so these lines can be
	 * moved without affecting saved stacks.
	 */
	public static final RegistryObject<Item> GOLD_SHORTBOW = REGISTRY.register("gold_shortbow", GoldShortbowItem::new);
	public static final RegistryObject<Item> GOLD_LONGBOW = REGISTRY.register("gold_longbow", GoldLongbowItem::new);

	//Longswords
	public static final RegistryObject<Item> WOODEN_LONGSWORD = REGISTRY.register("wooden_longsword", WoodenLongswordItem::new);
	/**
	 * The melee weapons share this register with the bows, so attaching REGISTRY once registers
	 * the ranged and melee items together.
	 */
	public static final RegistryObject<Item> STONE_LONGSWORD = REGISTRY.register("stone_longsword", StoneLongswordItem::new);
	public static final RegistryObject<Item> COPPER_LONGSWORD = REGISTRY.register("copper_longsword", CopperLongswordItem::new);
	public static final RegistryObject<Item> IRON_LONGSWORD = REGISTRY.register("iron_longsword", IronLongswordItem::new);
	public static final RegistryObject<Item> GOLD_LONGSWORD = REGISTRY.register("gold_longsword", GoldLongswordItem::new);
	public static final RegistryObject<Item> DIAMOND_LONGSWORD = REGISTRY.register("diamond_longsword", DiamondLongswordItem::new);
	public static final RegistryObject<Item> NETHERITE_LONGSWORD = REGISTRY.register("netherite_longsword", NetheriteLongswordItem::new);

	//Daggers
	public static final RegistryObject<Item> WOODEN_DAGGER = REGISTRY.register("wooden_dagger", WoodenDaggerItem::new);
	public static final RegistryObject<Item> STONE_DAGGER = REGISTRY.register("stone_dagger", StoneDaggerItem::new);
	public static final RegistryObject<Item> COPPER_DAGGER = REGISTRY.register("copper_dagger", CopperDaggerItem::new);
	public static final RegistryObject<Item> IRON_DAGGER = REGISTRY.register("iron_dagger", IronDaggerItem::new);
	public static final RegistryObject<Item> GOLD_DAGGER = REGISTRY.register("gold_dagger", GoldDaggerItem::new);
	public static final RegistryObject<Item> DIAMOND_DAGGER = REGISTRY.register("diamond_dagger", DiamondDaggerItem::new);
	public static final RegistryObject<Item> NETHERITE_DAGGER = REGISTRY.register("netherite_dagger", NetheriteDaggerItem::new);

	//Zweihanders
	public static final RegistryObject<Item> WOODEN_ZWEIHANDER = REGISTRY.register("wooden_zweihander", WoodenZweihanderItem::new);
	/**
	 * Each material line for the daggers, longswords and zweihanders pairs its own Item class with
	 * its own id. Adding a material therefore needs a new class and a new unique id for each
	 * weapon type.
	 */
	public static final RegistryObject<Item> STONE_ZWEIHANDER = REGISTRY.register("stone_zweihander", StoneZweihanderItem::new);
	public static final RegistryObject<Item> COPPER_ZWEIHANDER = REGISTRY.register("copper_zweihander", CopperZweihanderItem::new);
	public static final RegistryObject<Item> IRON_ZWEIHANDER = REGISTRY.register("iron_zweihander", IronZweihanderItem::new);
	public static final RegistryObject<Item> GOLD_ZWEIHANDER = REGISTRY.register("gold_zweihander", GoldZweihanderItem::new);
	public static final RegistryObject<Item> DIAMOND_ZWEIHANDER = REGISTRY.register("diamond_zweihander", DiamondZweihanderItem::new);
	public static final RegistryObject<Item> NETHERITE_ZWEIHANDER = REGISTRY.register("netherite_zweihander", NetheriteZweihanderItem::new);
}
