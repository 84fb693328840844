/*
 * Tests shields and bucklers as a creeper's 4-damage blow reaches the player. Helpers equip a
 * shield in the offhand, raise it and hold it for a set number of ticks. Other helpers store a
 * weapon mastery rank in the player's persisted data and add skill-tree nodes to a stack. The
 * tests then check parries, stamina costs, knockback along z and cooldowns. Stamina carries over
 * between the shields of one test, so each cost is read as the drop from the previous value. The
 * last test builds the banner recipe from its data file through the registered serializer and
 * checks which crafting grids it matches.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.StandInHost;
import net.mcreator.bowbash.armor.Shields;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraftforge.registries.ForgeRegistries;

/** Shields and bucklers (parry, block cost, bash, recovery) and the banner recipe. */
class ShieldTest {
	/**
	 * Iron maps to the vanilla shield item. Every other tier is the first entry in Shields.ITEMS
	 * whose tier field matches, and orElseThrow fails the test if there is none.
	 */
	static ItemStack shield(Shields.Tier tier) {
		return new ItemStack(tier == Shields.Tier.IRON ? Items.f_42740_ : Shields.ITEMS.stream()
				.filter(item -> ((Shields.TieredShieldItem) item).tier == tier).findFirst().orElseThrow());
	}

	/** The player raises the shield (uses it) and holds it up for some ticks. */
	static void raise(StandInHost host, ItemStack shield, int ticks) {
		// The stack is equipped before the item is used, so the use call finds it in the offhand.
		// The ticks that follow count toward how long the shield has been up, which the tests
		// below use to tell an early parry from a later block.
		host.player.m_8061_(EquipmentSlot.OFFHAND, shield);
		shield.m_41720_().m_7203_(host.level, host.player, InteractionHand.OFF_HAND);
		for (int i = 0; i < ticks; i++)
			host.tick();
	}

	/** A weapon type's mastery rank, stored where weapon exp keeps it. */
	static void mastery(StandInHost host, String type, int rank) {
		// Nests the rank as root, then bowbash_weapon_exp, then the type, then Mastery, and puts
		// root under Player.PERSISTED_NBT_TAG.
		CompoundTag entry = new CompoundTag();
		entry.m_128405_("Mastery", rank);
		CompoundTag all = new CompoundTag();
		all.m_128365_(type, entry);
		CompoundTag root = new CompoundTag();
		root.m_128365_("bowbash_weapon_exp", all);
		host.player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, root);
	}

	/** The stack with its skill-tree nodes of one upgrade picked, as the skill tree stores them. */
	static ItemStack withUpgrade(ItemStack stack, SkillTree.Upgrade upgrade, int times) {
		SkillTree.Kind kind = SkillTree.kindOf(stack);
		// Collects the index of every node of this kind that carries the upgrade. Picks then cycle
		// through them with i % nodes.length, so more picks than nodes reuse nodes from the start,
		// and an upgrade with no node throws ArithmeticException.
		int[] nodes = IntStream.range(0, kind.nodes().size()).filter(i -> kind.nodes().get(i).upgrade() == upgrade).toArray();
		for (int i = 0; i < times; i++)
			stack = Skills.withNode(stack, nodes[i % nodes.length]);
		return stack;
	}

	static boolean hit(StandInHost host, Creeper attacker) {
		// Returns the result of the hurt call for 4 damage from an attack source with the creeper
		// as attacker; a parried blow returns false.
		return host.player.m_6469_(host.player.m_269291_().m_269333_(attacker), 4F);
	}

	@Test
	void aBlowEarlyInTheRaiseIsParriedButNotFromBehind() {
		StandInHost host = GauntletTest.start();
		mastery(host, "shield", 5); // a mastered shield never slips
		raise(host, shield(Shields.Tier.DIAMOND), 2);
		Creeper front = GauntletTest.mob(host, 1.5);
		// Two ticks into the raise, the creeper at +1.5 on z is in front. The parry leaves the
		// player at 20, gives the attacker an effect at amplifier 2 plus a second effect, and
		// pushes it more than 1 along z.
		assertFalse(hit(host, front));
		assertEquals(20F, host.player.m_21223_());
		assertEquals(2, front.m_21124_(MobEffects.f_19597_).m_19564_());
		assertTrue(front.m_21124_(MobEffects.f_19613_) != null);
		assertTrue(front.m_20184_().f_82481_ > 1, "knocked back away from the player");
		// At -1.5 the creeper is behind the player, so the same blow lands and the attacker gets
		// no effect.
		Creeper behind = GauntletTest.mob(host, -1.5);
		assertTrue(hit(host, behind));
		assertTrue(host.player.m_21223_() < 20F);
		assertNull(behind.m_21124_(MobEffects.f_19597_));
	}

	@Test
	void aBlockedBlowCostsStaminaAndAHeavierShieldBashesHarder() {
		StandInHost host = GauntletTest.start();
		// At rank 0 a plain shield never parries a block; the vanilla shield costs 10 and bashes with 0.5.
		raise(host, shield(Shields.Tier.IRON), 10);
		// Starting at 100 makes each expected value read as a cost: 100 to 90 for the iron shield,
		// then 90 to 83 for diamond.
		Stamina.set(host.player, 100);
		Creeper iron = GauntletTest.mob(host, 1.5);
		hit(host, iron);
		double ironPush = iron.m_20184_().f_82481_;
		assertEquals(90F, Stamina.get(host.player), 1e-4);
		host.player.m_21253_();
		// Two Stalwart picks cut the cost by 30%.
		raise(host, withUpgrade(shield(Shields.Tier.DIAMOND), SkillTree.Upgrade.STALWART, 2), 10);
		Creeper diamond = GauntletTest.mob(host, 1.5);
		hit(host, diamond);
		// The drop from 90 to 83 is 7, which is a cost of 10 less the 30% from two Stalwart picks.
		assertEquals(83F, Stamina.get(host.player), 1e-4);
		assertEquals(ironPush + 0.125, diamond.m_20184_().f_82481_, 1e-6, "diamond bashes 0.25 more, before the block's own 0.5");
		// A buckler blocks for half the cost, or parries for none.
		host.player.m_21253_();
		raise(host, shield(Shields.Tier.WOODEN_BUCKLER), 10);
		Creeper bucklered = GauntletTest.mob(host, 1.5);
		hit(host, bucklered);
		// The buckler's cost is measured from the 83 left after the diamond block: 5 for a block
		// (half of 10), or 0 when the attacker carries the effect a parry gives.
		float cost = 83F - Stamina.get(host.player);
		assertEquals(bucklered.m_21124_(MobEffects.f_19597_) != null ? 0F : 5F, cost, 1e-4);
	}

	@Test
	void aShieldCooldownRunsForTheTiersRecoveryTime() {
		StandInHost host = GauntletTest.start();
		ItemStack buckler = shield(Shields.Tier.WOODEN_BUCKLER);
		raise(host, buckler, 10);
		// An axe blow disables the shield; the buckler recovers in 60 ticks, x1.4 at rank 0 (84).
		host.player.m_36384_(true);
		Item item = buckler.m_41720_();
		for (int i = 0; i < 80; i++)
			host.tick();
		// After 80 ticks the 84-tick cooldown is still running; six more ticks (86) pass it, and
		// the cooldown then reads 0.
		assertTrue(host.player.m_36335_().m_41521_(item, 0) > 0);
		for (int i = 0; i < 6; i++)
			host.tick();
		assertEquals(0F, host.player.m_36335_().m_41521_(item, 0));
		// The vanilla shield stands in for iron: 100 x 1.4 = 140 ticks instead of vanilla's 100.
		raise(host, new ItemStack(Items.f_42740_), 10);
		host.player.m_36384_(true);
		for (int i = 0; i < 120; i++)
			host.tick();
		// 120 ticks is past vanilla's 100 but short of 140, so a cooldown still running shows the
		// longer time applies.
		assertTrue(host.player.m_36335_().m_41521_(Items.f_42740_, 0) > 0);
	}

	/**
	 * A nine-slot container that also implements CraftingContainer, so the recipe's match and
	 * assemble calls accept it. The given stacks fill the slots from 0 and the rest stay empty.
	 */
	static class Grid extends SimpleContainer implements CraftingContainer {
		Grid(ItemStack... stacks) {
			super(9);
			for (int i = 0; i < stacks.length; i++)
				m_6836_(i, stacks[i]);
		}
	}

	@Test
	void theBannerRecipeFromItsDataFileDecoratesTieredShieldsOnly() throws Exception {
		StandInHost host = GauntletTest.start();
		ResourceLocation id = new ResourceLocation("bowbash", "shield_decoration");
		JsonObject json;
		// Reads the recipe JSON from the test classpath. Its type field names the serializer,
		// which builds the recipe from the same JSON under the id bowbash:shield_decoration.
		try (var in = new InputStreamReader(getClass().getResourceAsStream("/data/bowbash/recipes/shield_decoration.json"))) {
			json = JsonParser.parseReader(in).getAsJsonObject();
		}
		CustomRecipe recipe = (CustomRecipe) ForgeRegistries.RECIPE_SERIALIZERS
				.getValue(new ResourceLocation(json.get("type").getAsString())).m_6729_(id, json);
		ItemStack banner = new ItemStack(new BannerItem(DyeColor.RED, new Item.Properties()));
		// Slot 0 holds the empty stack, so the shield and the banner sit in slots 1 and 2.
		Grid grid = new Grid(ItemStack.f_41583_, shield(Shields.Tier.DIAMOND), banner);
		assertTrue(recipe.m_5818_(grid, host.level));
		ItemStack decorated = recipe.m_5874_(grid, host.level.m_9598_());
		// The decorated shield keeps the banner's colour id as Base inside BlockEntityTag.
		assertEquals(DyeColor.RED.m_41060_(), decorated.m_41737_("BlockEntityTag").m_128451_("Base"));
		// Each grid from here on breaks one rule the first grid kept: an already decorated shield,
		// a buckler, a second banner, or no banner at all.
		assertFalse(recipe.m_5818_(new Grid(decorated, banner), host.level), "already decorated");
		assertFalse(recipe.m_5818_(new Grid(shield(Shields.Tier.GOLD_BUCKLER), banner), host.level), "bucklers take no banner");
		assertFalse(recipe.m_5818_(new Grid(shield(Shields.Tier.GOLD), banner, banner.m_41777_()), host.level), "two banners");
		assertFalse(recipe.m_5818_(new Grid(shield(Shields.Tier.GOLD)), host.level), "no banner");
	}
}
