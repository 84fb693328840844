/*
 * Records what the client draws for the mod's visuals by swapping the Minecraft render buffers for
 * a BufferBuilder that logs render types and vertex alphas. It checks lightning bolts fading, the
 * Aegis barrier around a blocking player, tiered shield textures and their blocking property, the
 * dummy's renderer, and that the sweep particle provider makes nothing. Drawn.during puts the
 * recorder in place only around one action and restores the old buffers even if that action
 * throws. Tests that count lightning vertices clear leftover bolts first.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.armor.Shields;
import net.mcreator.bowbash.client.TrainingDummyRenderer;
import net.mcreator.bowbash.dummy.TrainingDummies;
import net.mcreator.bowbash.skill.LightningBoltMessage;
import net.mcreator.bowbash.skill.SkillTree;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;

/** G.48: lightning bolts, Aegis barrier, tiered shield and training dummy renderers, no sweep particles. */
public class RenderersTest {
	/** The client's buffers while an action draws: the render types asked for and the alpha of each vertex of the kept type. */
	public static final class Drawn extends BufferBuilder {
		/**
		 * The string form of each render type requested, in order.
		 */
		public final List<String> types = new ArrayList<>();
		/**
		 * The alpha of each vertex colour given while the current type is the kept one.
		 */
		public final List<Float> alphas = new ArrayList<>();
		/**
		 * The type string whose alphas are recorded; null records alphas for every type.
		 */
		private final String kept;
		private String current;
		/**
		 * Each type request notes the type, then returns this same builder, so later colour calls
		 * know which type they belong to.
		 */
		final MultiBufferSource.BufferSource source = new MultiBufferSource.BufferSource(this) {
			@Override
			public VertexConsumer m_6299_(RenderType type) {
				types.add(current = type.toString());
				return Drawn.this;
			}
		};

		Drawn(String kept) {
			this.kept = kept;
		}

		@Override
		public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
			if (kept == null || kept.equals(current))
				alphas.add(alpha);
			return this;
		}

		public float maxAlpha() {
			// Gives 0 when nothing was recorded.
			return alphas.stream().max(Float::compare).orElse(0F);
		}

		public static Drawn during(StandInHost host, String kept, Runnable action) {
			Drawn drawn = new Drawn(kept);
			// The shared buffers are swapped; the finally block puts them back so a failing action
			// cannot leave later tests drawing into a recorder.
			RenderBuffers saved = host.minecraft.renderBuffers;
			host.minecraft.renderBuffers = new RenderBuffers() {
				@Override
				public MultiBufferSource.BufferSource m_110104_() {
					return drawn.source;
				}
			};
			try {
				action.run();
			} finally {
				host.minecraft.renderBuffers = saved;
			}
			return drawn;
		}

		/** One frame of the level stage, as the level renderer posts it, keeping the vertices of one render type. */
		public static Drawn frame(StandInHost host, RenderLevelStageEvent.Stage stage, String kept) {
			// A new PoseStack, an identity matrix and a new camera are passed; the test only
			// checks what listeners draw for the stage.
			return during(host, kept, () -> MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), new Matrix4f(), 0, new Camera())));
		}
	}

	/** Bolts left by earlier worlds are aged against this one's clock: two frames nine ticks apart clear them all. */
	static void clearOldBolts(StandInHost host) {
		Drawn.frame(host, RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, null);
		// Nine ticks is past the 8 ticks after which the bolt test expects a bolt to be gone.
		Arena.ticks(host, 9);
		Drawn.frame(host, RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, null);
	}

	@Test
	void aLightningBoltFlickersAtFullStrengthThenFadesAndGoes() {
		StandInHost host = Arena.start();
		clearOldBolts(host);
		LightningBoltMessage.send(host.level, new Vec3(0.5, 5, 0.5), new Vec3(3, 0, 3));
		RenderLevelStageEvent.Stage stage = RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS;
		Drawn fresh = Drawn.frame(host, stage, "lightning");
		// 16 segments of 4 layers of 4 double-sided sides, 8 vertices each, plus forks.
		assertTrue(fresh.alphas.size() >= 16 * 4 * 4 * 8, "" + fresh.alphas.size());
		// A fresh bolt peaks at alpha 0.9; by age 6 the peak has halved to 0.45, and after 9 ticks
		// nothing is drawn.
		assertEquals(0.9F, fresh.maxAlpha(), 1e-6);
		assertTrue(fresh.types.contains("lightning"));
		Arena.ticks(host, 6);
		assertEquals(0.45F, Drawn.frame(host, stage, "lightning").maxAlpha(), 1e-6, "half faded at age 6");
		Arena.ticks(host, 3);
		assertEquals(List.of(), Drawn.frame(host, stage, "lightning").alphas, "gone after 8 ticks");
	}

	@Test
	void theAegisBarrierRingsABlockingPlayerWithTheCapstone() {
		StandInHost host = Arena.start();
		clearOldBolts(host);
		ItemStack shield = SkillEffectsTest.with(new ItemStack(Shields.ITEMS.get(0)), SkillTree.Upgrade.AEGIS);
		host.localPlayer.m_8061_(EquipmentSlot.OFFHAND, shield);
		RenderLevelStageEvent.Stage stage = RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS;
		assertEquals(List.of(), Drawn.frame(host, stage, "lightning").alphas, "not blocking");
		// After this call the player counts as blocking with the off-hand shield.
		host.localPlayer.m_6672_(InteractionHand.OFF_HAND);
		// Eight sides, each a ring quad, a fill quad and a wall quad, both windings.
		assertEquals(8 * 3 * 2 * 4, Drawn.frame(host, stage, "lightning").alphas.size());
		host.localPlayer.m_21253_();
		// The same shield without the AEGIS upgrade must draw no barrier even while blocking.
		host.localPlayer.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Shields.ITEMS.get(0)));
		host.localPlayer.m_6672_(InteractionHand.OFF_HAND);
		assertEquals(List.of(), Drawn.frame(host, stage, "lightning").alphas, "no capstone");
		// Blocking is stopped so the client player is left as it was found.
		host.localPlayer.m_21253_();
	}

	@Test
	void tieredShieldsDrawTheirTierTextureAndRaiseWhileBlocking() {
		StandInHost host = Arena.start();
		ItemStack shield = new ItemStack(Shields.ITEMS.get(0));
		host.localPlayer.m_8061_(EquipmentSlot.OFFHAND, shield);
		ResourceLocation blocking = new ResourceLocation("blocking");
		// The blocking property reads 0 while idle and 1 on the stack in use while blocking.
		assertEquals(0F, ItemProperties.m_117829_(shield.m_41720_(), blocking).m_142187_(shield, host.clientLevel, host.localPlayer, 0));
		host.localPlayer.m_6672_(InteractionHand.OFF_HAND);
		assertEquals(1F, ItemProperties.m_117829_(shield.m_41720_(), blocking).m_142187_(host.localPlayer.m_21211_(), host.clientLevel, host.localPlayer, 0));
		host.localPlayer.m_21253_();
		List<IClientItemExtensions> extensions = new ArrayList<>();
		shield.m_41720_().initializeClient(extensions::add);
		// A null kept type records every type; only the first one requested is checked.
		Drawn drawn = Drawn.during(host, null, () -> extensions.get(0).getCustomRenderer().m_108829_(shield, ItemDisplayContext.NONE, new PoseStack(),
				host.minecraft.m_91269_().m_110104_(), 0xF000F0, 0));
		// The first render type's string must end with this shield tier's texture path.
		assertTrue(drawn.types.get(0).endsWith("[bowbash:textures/entity/shield/" + ((Shields.TieredShieldItem) shield.m_41720_()).tier.id() + "_shield.png]"), drawn.types.toString());
	}

	@Test
	void theDummyHasItsRendererAndTheSweepParticleIsNeverMade() {
		StandInHost host = Arena.start();
		// A dummy is created on the client level and its renderer is looked up.
		assertInstanceOf(TrainingDummyRenderer.class, host.minecraft.m_91290_().m_114382_(TrainingDummies.TYPE.get().m_20615_(host.clientLevel)));
		RegisterParticleProvidersEvent particles = ModLoader.clientEvents().stream().filter(RegisterParticleProvidersEvent.class::isInstance)
				.map(RegisterParticleProvidersEvent.class::cast).findFirst().orElseThrow();
		// The sweep particle's provider must return null, so the particle is never made.
		assertNull(particles.providers.get(ParticleTypes.f_123766_).m_6966_(null, host.clientLevel, 0, 0, 0, 0, 0, 0));
	}
}
