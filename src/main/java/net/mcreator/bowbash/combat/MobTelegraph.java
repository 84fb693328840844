package net.mcreator.bowbash.combat;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.Features;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Mob windup TELEGRAPHS: a mob about to hit or shoot the player turns red
 * for a short window before the hit, so attacks can be read in advance.
 *
 * <p>The server opens telegraph windows from three sources and syncs them to
 * trackers; the client paints the redness from the synced window:
 * <ul>
 *   <li><b>swings</b>: a melee hit on a player that lands too soon after the
 *       mob's previous one is blocked and telegraphed instead; a hit after a
 *       telegraph telegraphs the next swing</li>
 *   <li><b>closing in</b>: a melee mob near its player target with line of
 *       sight telegraphs an imminent hit</li>
 *   <li><b>ranged</b>: the interval between a mob's shots predicts the next
 *       shot, which is telegraphed ahead of time</li>
 * </ul>
 * Exempt: the Ender Dragon.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class MobTelegraph {

	/** Minimum ticks since a windup started for a hit to count as its swing. */
	private static final long WINDUP_MIN = 6;
	/** A windup this old is stale — the player dropped the fight mid-window. */
	private static final long WINDUP_STALE = 60;
	/**
	 * After a telegraphed hit the next swing is due 20 ticks later and shown 10 ticks ahead, so
	 * its window opens 10 ticks after the hit. SWINGING is the span in which a repeat melee hit is
	 * canceled.
	 */
	private static final long NEXT_SWING = 20;
	private static final long NEXT_SHOWN = 10;
	private static final long SWINGING = 30;
	/** Lead of a closing-in telegraph, in ticks. */
	private static final long CLOSING_SHOWN = 12;
	/**
	 * Reach padding, plus how many ticks of the mob's current motion are projected ahead when
	 * judging it close.
	 */
	private static final double CLOSE_MARGIN = 1.0;
	private static final double LOOKAHEAD = 12.0;
	/**
	 * The ranged lead is 60% of the shot gap, capped at RANGED_SHOWN. Gaps outside 10..200 ticks
	 * open no telegraph.
	 */
	private static final float RANGED_SHARE = 0.6F;
	private static final long RANGED_SHOWN = 20;
	private static final long RANGED_MIN_INTERVAL = 10;
	private static final long RANGED_MAX_INTERVAL = 200;

	/** mob -> {windupStart, hitTime}; weak so it never pins dead mobs. */
	private static final Map<Mob, long[]> WINDUP = new WeakHashMap<>();
	/** mob -> tick of its last swing at a player. */
	private static final Map<Mob, Long> LAST_SWING = new WeakHashMap<>();
	/** mob -> {latest, previous} shot tick for the interval cadence check. */
	private static final Map<Mob, long[]> SHOTS = new WeakHashMap<>();

	/** Client: entity id -> {windupStart, hitTime}. */
	private static final Map<Integer, long[]> CLIENT = new HashMap<>();

	/** Drops every client-side telegraph. */
	public static void clearClient() {
		// Client entries are otherwise removed only when redness finds them stale, so this drops
		// the ones never rendered again.
		CLIENT.clear();
	}

	private MobTelegraph() {}

	/** Mobs that must never show telegraphs — see the class doc. */
	private static boolean exempt(LivingEntity entity) {
		return entity instanceof EnderDragon;
	}

	/** Open a mob's telegraph and broadcast it to trackers. */
	private static void windup(Mob mob, long start, long hit) {
		if (!Features.on(Features.Feature.MOB_TELEGRAPHS))
			return;
		// Replaces any earlier window. windingUp and onAttack read this server copy.
		WINDUP.put(mob, new long[] {start, hit});
		BowbashMod.PACKET_HANDLER.send(
				PacketDistributor.TRACKING_ENTITY.with(() -> mob),
				new WindupMessage(mob.m_19879_(), start, hit));
	}

	/** True while a non-stale windup is up. */
	private static boolean windingUp(Mob mob, long now) {
		long[] window = WINDUP.get(mob);
		// Also true before a window's start tick. For example, with start 100 and hit 120 it stays
		// true through tick 125, and until tick 160 at most.
		return window != null && now - window[0] <= WINDUP_STALE && now <= window[1] + 5;
	}

	// ---- SERVER: rate-limit + swing telegraphs ------------------------------

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onAttack(LivingAttackEvent event) {
		// HIGHEST so a blocked hit is canceled before lower-priority handlers act on it.
		if (!Features.on(Features.Feature.MOB_TELEGRAPHS)
				|| event.getEntity().m_9236_().m_5776_()
				|| !(event.getEntity() instanceof Player))
			return;
		Entity direct = event.getSource().m_7640_();
		// Only melee from the mob itself counts. Projectiles and hits credited to another entity
		// are ignored.
		if (!(direct instanceof Mob mob) || event.getSource().m_7639_() != mob
				|| exempt(mob))
			return;
		long now = mob.m_9236_().m_46467_();
		// Recorded even for canceled hits, so a mob that keeps attacking keeps renewing the
		// SWINGING span.
		Long last = LAST_SWING.put(mob, now);
		long[] window = WINDUP.get(mob);
		// A hit 6..60 ticks after the window's start counts as the telegraphed swing and lands. An
		// earlier hit falls through to the cooldown check.
		if (window != null && now - window[0] >= WINDUP_MIN
				&& now - window[0] <= WINDUP_STALE) {
			// The telegraphed swing landed: telegraph the next one NEXT_SWING
			// ticks out, shown NEXT_SHOWN ticks ahead of it.
			windup(mob, now + NEXT_SWING - NEXT_SHOWN, now + NEXT_SWING);
			return;
		}
		// With no prior swing recorded, the hit lands.
		if (last != null && now - last <= SWINGING) {
			// Swinging again too soon after the last swing: block the hit
			// and telegraph the next one unless a windup is already up.
			event.setCanceled(true);
			if (!windingUp(mob, now))
				windup(mob, now, now + NEXT_SWING);
		}
	}

	// ---- SERVER: closing-in telegraphs ------------------------------------

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		// Runs on every other tick of the mob's tick count. Ranged mobs and creepers never get
		// closing-in telegraphs.
		if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().m_5776_()
				|| (mob.f_19797_ & 1) != 0 || exempt(mob)
				|| mob instanceof RangedAttackMob || mob instanceof Creeper)
			return;
		// Skipped while a window is up, so an open telegraph is not reopened on every check.
		if (!(mob.m_5448_() instanceof Player player) || !player.m_6084_()
				|| windingUp(mob, mob.m_9236_().m_46467_()))
			return;
		long now = mob.m_9236_().m_46467_();
		double reach = Math.sqrt(mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F + player.m_20205_())
				+ CLOSE_MARGIN + mob.m_20184_().m_82553_() * LOOKAHEAD;
		// Compares squared distances and also needs line of sight.
		if (mob.m_20280_(player) <= reach * reach && mob.m_142582_(player))
			windup(mob, now, now + CLOSING_SHOWN);
	}

	// ---- SERVER: ranged-cast telegraphs (shot-interval detection) ----------

	@SubscribeEvent
	public static void onShot(EntityJoinLevelEvent event) {
		// Only a projectile at age 0 or 1, owned by a non-exempt mob that targets a player, counts
		// as a shot.
		if (event.getLevel().m_5776_()
				|| !(event.getEntity() instanceof Projectile projectile)
				|| !(projectile.m_19749_() instanceof Mob mob) || exempt(mob)
				|| projectile.f_19797_ > 1
				|| !(mob.m_5448_() instanceof Player))
			return;
		long now = mob.m_9236_().m_46467_();
		long[] shots = SHOTS.get(mob);
		if (shots != null && shots[0] == now)
			return; // a multi-projectile volley is one cast
		// The first shot only seeds the history, with -1 as its previous.
		SHOTS.put(mob, new long[] {now, shots == null ? -1 : shots[0]});
		if (shots == null)
			return;
		long gap = now - shots[0];
		if (gap < RANGED_MIN_INTERVAL || gap > RANGED_MAX_INTERVAL)
			return;
		// Expect the next shot one gap from now; show it RANGED_SHARE of the
		// gap ahead, at most RANGED_SHOWN ticks.
		long lead = Math.min(RANGED_SHOWN, (long) (gap * RANGED_SHARE));
		// Gap 40 gives lead min(20, 24) = 20: the window opens 20 ticks out and the hit is due at
		// 40. Gap 20 gives lead 12, opening 8 ticks out.
		long show = now + gap - lead;
		windup(mob, show, now + gap);
	}

	// ---- CLIENT: reddening -------------------------------------------------

	/** Fraction (0..1) of the mob's telegraph window elapsed, for its redness. */
	public static float redness(Mob mob, float partialTick) {
		long[] window = CLIENT.get(mob.m_19879_());
		if (window == null)
			return 0.0F;
		float time = mob.m_9236_().m_46467_() + partialTick;
		// A finished telegraph (hit passed) or a stale one reads as off;
		// stale ones are dropped.
		if (time > window[1] + 3 || time > window[0] + WINDUP_STALE) {
			if (time > window[0] + WINDUP_STALE)
				CLIENT.remove(mob.m_19879_());
			return 0.0F;
		}
		// Ramps from 0 at the window's start to 1 at the hit.
		return time < window[0] ? 0.0F : Mth.m_14036_((time - window[0]) / Math.max(1.0F, window[1] - window[0]), 0.0F, 1.0F);
	}

	/** Client: draws a telegraphing mob's model again over itself, tinted red by its redness. */
	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
	public static final class RednessLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
		/** Renderers already given the layer, once each on their first render. */
		private static final Set<LivingEntityRenderer<?, ?>> PAINTED = new HashSet<>();

		private RednessLayer(RenderLayerParent<T, M> parent) {
			super(parent);
		}

		@Override
		public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
			float red = entity instanceof Mob mob ? redness(mob, partialTick) : 0.0F;
			if (red > 0.0F)
				m_117376_(m_117386_(), m_117347_(entity), pose, buffers, light, entity, 1.0F, 1.0F - red, 1.0F - red);
		}

		@SubscribeEvent
		@SuppressWarnings({"unchecked", "rawtypes"})
		public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
			if (PAINTED.add(event.getRenderer()))
				event.getRenderer().m_115326_(new RednessLayer(event.getRenderer()));
		}
	}

	// ---- net: windup sync ---------------------------------------------------

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
	public record WindupMessage(int entityId, long start, long hit) {
		public static void encode(WindupMessage message, FriendlyByteBuf buffer) {
			// Write order must match decode.
			buffer.m_130130_(message.entityId);
			buffer.writeLong(message.start);
			buffer.writeLong(message.hit);
		}

		public static WindupMessage decode(FriendlyByteBuf buffer) {
			return new WindupMessage(buffer.m_130242_(), buffer.readLong(), buffer.readLong());
		}

		public static void handle(WindupMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			// Replaces any earlier window for the same entity id.
			context.enqueueWork(() -> CLIENT.put(message.entityId, new long[] {message.start, message.hit}));
			context.setPacketHandled(true);
		}

		@SubscribeEvent
		public static void registerMessage(FMLCommonSetupEvent event) {
			BowbashMod.addNetworkMessage(WindupMessage.class,
					WindupMessage::encode, WindupMessage::decode,
					WindupMessage::handle);
		}
	}
}
