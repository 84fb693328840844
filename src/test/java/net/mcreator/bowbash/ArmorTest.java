/*
 * Tests heavy armour and its visor, then chainmail and studded armour, on a GauntletTest host.
 * heavy and chain pick items out of the flat ITEMS lists by tier or material and slot. client
 * captures the extension an item hands out, and armorModel fetches worn-armour models through it.
 * The visor test drives the key, the toggle message and the login event, and checks both the
 * server's persisted flag and Visor's client state. The other tests check set totals and
 * durability, the wear rivets save, and the swing of the studded leggings' back panel.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import host.StandInHost;
import net.mcreator.bowbash.armor.ChainmailArmor;
import net.mcreator.bowbash.armor.HeavyArmor;
import net.mcreator.bowbash.armor.Visor;
import net.mcreator.bowbash.client.HeavyArmorModel;
import net.mcreator.bowbash.client.StuddedLeggingsModel;
import net.mcreator.bowbash.client.VisorClient;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** Heavy armour and its visor key; chainmail and studded armour, riveted durability. */
class ArmorTest {
	static Item heavy(String tier, EquipmentSlot slot) {
		// The armour slot index runs from feet 0 to head 3, so each tier owns four entries ordered
		// head, chest, legs, feet. An IRON helmet sits at IRON.ordinal() * 4 and IRON boots at
		// IRON.ordinal() * 4 + 3.
		return HeavyArmor.ITEMS.get(HeavyArmor.Tier.valueOf(tier).ordinal() * 4 + 3 - slot.m_20749_());
	}

	static Item chain(ChainmailArmor.Material material, EquipmentSlot slot) {
		return ChainmailArmor.ITEMS.get(material.ordinal() * 4 + 3 - slot.m_20749_());
	}

	/** The client extension the game takes from the item once, as it draws worn armour. */
	static IClientItemExtensions client(ItemStack stack) {
		// A one-element array holds the extension, because the callback lambda cannot assign a
		// local variable.
		IClientItemExtensions[] extensions = new IClientItemExtensions[1];
		stack.m_41720_().initializeClient(extension -> extensions[0] = extension);
		return extensions[0];
	}

	static HumanoidModel<?> armorModel(ItemStack stack, LivingEntity wearer, EquipmentSlot slot, HumanoidModel<?> original) {
		return client(stack).getHumanoidArmorModel(wearer, stack, slot, original);
	}

	static void pressVisorKey(StandInHost host) {
		// Press, then release, then one tick so the client's key handling can run before the test
		// reads either side.
		VisorClient.VISOR.m_7249_(true);
		VisorClient.VISOR.m_7249_(false);
		host.tick();
	}

	@Test
	void theVisorKeyRaisesAndLowersTheHeavyHelmetsVisor() {
		StandInHost host = GauntletTest.start();
		int id = host.localPlayer.m_19879_(); // the client looks its own player up by the id login gave it
		// Cleared first so that visor state left over from another test cannot make lifted(id)
		// true.
		Visor.clearClient();
		pressVisorKey(host);
		assertFalse(host.player.getPersistentData().m_128471_("bowbash_visor_up"), "no heavy helmet, no visor");
		ItemStack helmet = new ItemStack(heavy("IRON", EquipmentSlot.HEAD));
		host.player.m_8061_(EquipmentSlot.HEAD, helmet);
		// The client's player wears its own copy of the same helmet, so both sides see a heavy
		// helmet when the key is pressed.
		host.localPlayer.m_8061_(EquipmentSlot.HEAD, helmet.m_41777_());
		pressVisorKey(host);
		assertTrue(host.player.getPersistentData().m_128471_("bowbash_visor_up"));
		assertTrue(Visor.lifted(id), "the state reached the client");
		// The helmet draws through the heavy model, one per slot, set up for its wearer.
		IClientItemExtensions client = client(helmet);
		HumanoidModel<?> model = client.getHumanoidArmorModel(host.localPlayer, helmet, EquipmentSlot.HEAD, null);
		assertInstanceOf(HeavyArmorModel.class, model);
		// The same model object comes back for a different wearer, so there is one instance per
		// slot, not one per wearer.
		assertSame(model, client.getHumanoidArmorModel(host.player, helmet, EquipmentSlot.HEAD, null));
		model.m_7695_(new PoseStack(), new BufferBuilder(), 0, 0, 1, 1, 1, 1);
		pressVisorKey(host);
		assertFalse(Visor.lifted(id));
		// The server decides too: with the helmet off the toggle is refused and the state kept.
		host.player.getPersistentData().m_128379_("bowbash_visor_up", true);
		host.player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
		// Sent straight to the server without the key, so the server's own check is the only one
		// in play.
		BowbashMod.PACKET_HANDLER.sendToServer(new Visor.VisorToggleMessage());
		assertTrue(host.player.getPersistentData().m_128471_("bowbash_visor_up"));
		// Logging in tells the player's own client the stored state.
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.player));
		assertTrue(Visor.lifted(id));
	}

	@Test
	void aFullHeavySetGivesItsTiersArmourAndDurability() {
		StandInHost host = GauntletTest.start();
		for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET})
			host.player.m_8061_(slot, new ItemStack(heavy("DIAMOND", slot)));
		host.tick();
		// A diamond heavy set gives 4 + 9 + 7 + 4 = 24 armour. The other two attributes give 2.5
		// and 0.15 per piece, which is 10 and 0.6 for four pieces.
		assertEquals(4 + 9 + 7 + 4, host.player.m_21230_());
		assertEquals(4 * 2.5, host.player.m_21133_(Attributes.f_22285_), 1e-6);
		assertEquals(4 * 0.15, host.player.m_21133_(Attributes.f_22278_), 1e-4);
		// Each expected value is written as a per-slot base times a multiplier: 16 × 36 = 576 for
		// the chest and 11 × 12 = 132 for the copper helmet.
		assertEquals(16 * 36, new ItemStack(heavy("DIAMOND", EquipmentSlot.CHEST)).m_41776_());
		assertEquals(11 * 12, new ItemStack(heavy("COPPER", EquipmentSlot.HEAD)).m_41776_());
	}

	@Test
	void rivetsSaveStuddedArmourDurabilityButNotChainmail() {
		StandInHost host = GauntletTest.start();
		// A hit wears every armour piece worn by a quarter of its damage.
		ItemStack leggings = new ItemStack(chain(ChainmailArmor.Material.IRON_STUDDED, EquipmentSlot.LEGS));
		host.player.m_8061_(EquipmentSlot.LEGS, leggings);
		// An 8-point hit from a mob 1.5 blocks away wears the leggings by 8 / 4 = 2.
		host.player.m_6469_(host.player.m_269291_().m_269333_(GauntletTest.mob(host, 1.5)), 8F);
		assertEquals(2, leggings.m_41773_());
		// Three rivets drop each point of wear with a 0.3 chance: about 150 of 500 are saved.
		ItemStack studded = ShieldTest.withUpgrade(new ItemStack(chain(ChainmailArmor.Material.NETHERITE_STUDDED, EquipmentSlot.CHEST)),
				SkillTree.Upgrade.RIVETED, 3);
		// The same picks on chainmail count for nothing: it is another kind.
		ItemStack chainmail = new ItemStack(chain(ChainmailArmor.Material.NETHERITE_CHAINMAIL, EquipmentSlot.CHEST));
		// Every node the studded chest holds is copied onto the chainmail, so both pieces carry
		// the same picks.
		for (int node : Skills.localNodes(studded))
			chainmail = Skills.withNode(chainmail, node);
		assertEquals(3, Skills.count(studded, SkillTree.Upgrade.RIVETED));
		// Each of the 500 points is tested on its own. With a 0.3 chance the expected wear is 350,
		// and the 290 to 410 window leaves about six standard deviations (about 10 each) on either
		// side.
		studded.m_41622_(500, host.player, player -> {
		});
		chainmail.m_41622_(500, host.player, player -> {
		});
		assertTrue(studded.m_41773_() > 290 && studded.m_41773_() < 410, "saved " + (500 - studded.m_41773_()));
		// Chainmail takes all 500 points of wear.
		assertEquals(500, chainmail.m_41773_());
	}

	@Test
	void studdedLeggingsDrawTheirFlapsAndPanelThatSwingsWithTheLegs() {
		StandInHost host = GauntletTest.start();
		HumanoidModel<?> original = StuddedLeggingsModel.get(); // any model stands for the vanilla one
		ItemStack studded = new ItemStack(chain(ChainmailArmor.Material.GOLD_STUDDED, EquipmentSlot.LEGS));
		HumanoidModel<?> model = armorModel(studded, host.localPlayer, EquipmentSlot.LEGS, null);
		assertSame(StuddedLeggingsModel.get(), model);
		assertEquals(null, armorModel(new ItemStack(chain(ChainmailArmor.Material.GOLD_CHAINMAIL, EquipmentSlot.LEGS)), host.localPlayer, EquipmentSlot.LEGS, null));
		assertEquals(null, armorModel(new ItemStack(chain(ChainmailArmor.Material.GOLD_STUDDED, EquipmentSlot.CHEST)), host.localPlayer, EquipmentSlot.CHEST, null));
		// One leg swings to 0.5 and the other to -0.7; the panel follows the 0.5 at 0.85 of it,
		// giving 0.425.
		model.f_102813_.f_104203_ = 0.5F;
		model.f_102814_.f_104203_ = -0.7F;
		model.m_7695_(new PoseStack(), new BufferBuilder(), 0, 0, 1, 1, 1, 1);
		// original is the same instance as model, so the panel read through it is the one just
		// drawn.
		assertEquals(0.5F * 0.85F, original.f_102810_.m_171324_("back_panel").f_104203_, 1e-6);
		model.f_102813_.f_104203_ = -0.4F;
		model.m_7695_(new PoseStack(), new BufferBuilder(), 0, 0, 1, 1, 1, 1);
		// With the first leg now at -0.4 and the second still at -0.7, the panel stays at 0 rather
		// than following to -0.34.
		assertEquals(0F, model.f_102810_.m_171324_("back_panel").f_104203_, "never tilts in behind its rest");
	}
}
