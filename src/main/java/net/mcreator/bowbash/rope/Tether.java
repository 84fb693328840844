/*
 * Keeps one rope per server player, tied either to a living entity or to a fixed point, and
 * mirrors it to clients. attach and anchor store a Link with an expiry, then send TetherMessage to
 * the owner and RopeMessage to players tracking the owner; release removes the link and sends the
 * empty form of both. The per-tick check, a dimension change and onDash decide when a rope ends,
 * and a backward dash can first fling the target toward the player.
 */
package net.mcreator.bowbash.rope;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.dash.BowDash;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "bowbash")
public class Tether {
	public static final int DURATION = 200;
	public static final int ANCHOR_DURATION = 600;
	public static final double MAX_LENGTH = 40;
	private static final double YANK_SPEED = 1.6;
	private static final double YANK_LIFT = 0.45;

	/**
	 * Keyed by player UUID, so a new attach or anchor replaces the old link, and its packets
	 * overwrite the old rope on clients.
	 */
	private static final Map<UUID, Link> LINKS = new HashMap<>();

	public static void attach(ServerPlayer player, LivingEntity target) {
		LINKS.put(player.m_20148_(), new Link(target.m_19879_(), null, player.m_9236_().m_46467_() + DURATION));
		BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player),
				TetherMessage.entity(target.m_19879_()));
		showOthers(player, target.m_19879_(), null);
		player.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
				SoundEvents.f_12087_, SoundSource.PLAYERS, 1.0F, 1.0F);
	}

	public static void anchor(ServerPlayer player, Vec3 point) {
		// A point farther than MAX_LENGTH, measured by m_82554_, is ignored: nothing is stored,
		// sent or played.
		if (point.m_82554_(player.m_20182_()) > MAX_LENGTH)
			return;
		LINKS.put(player.m_20148_(), new Link(-1, point, player.m_9236_().m_46467_() + ANCHOR_DURATION));
		BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), TetherMessage.anchor(point));
		showOthers(player, -1, point);
		player.m_9236_().m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, SoundEvents.f_12087_,
				SoundSource.PLAYERS, 1.0F, 1.0F);
	}

	private static void showOthers(ServerPlayer player, int targetId, @Nullable Vec3 anchor) {
		BowbashMod.PACKET_HANDLER.send(PacketDistributor.TRACKING_ENTITY.with(() -> player),
				new RopeMessage(player.m_19879_(), targetId, anchor));
	}

	@SubscribeEvent
	public static void onStartTracking(PlayerEvent.StartTracking event) {
		// Sends the owner's current rope to a player who starts tracking them, so viewers who
		// arrive after attach still see it.
		if (!(event.getTarget() instanceof ServerPlayer owner)
				|| !(event.getEntity() instanceof ServerPlayer viewer))
			return;
		Link link = LINKS.get(owner.m_20148_());
		if (link != null)
			BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> viewer),
					new RopeMessage(owner.m_19879_(), link.targetId(), link.anchor()));
	}

	public static void release(ServerPlayer player) {
		// Packets and sound go out only when a link existed; with no rope this does nothing.
		if (LINKS.remove(player.m_20148_()) != null) {
			BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), TetherMessage.none());
			showOthers(player, -1, null);
			player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					SoundEvents.f_12033_, SoundSource.PLAYERS, 0.8F, 1.0F);
		}
	}

	@Nullable
	public static LivingEntity target(ServerPlayer player) {
		Link link = LINKS.get(player.m_20148_());
		// Anchor ropes have no target, so this returns null for them and for a missing, non-living
		// or m_6084_-failing entity.
		if (link == null || link.anchor() != null)
			return null;
		Entity entity = player.m_9236_().m_6815_(link.targetId());
		if (entity instanceof LivingEntity livingEntity && livingEntity.m_6084_())
			return livingEntity;
		return null;
	}

	public static void onDash(ServerPlayer player, BowDash.Direction dashedDirection) {
		Link link = LINKS.get(player.m_20148_());
		if (link == null)
			return;
		LivingEntity target = target(player);
		// The player-minus-target vector has its Y dropped and goes through m_82541_ and
		// m_82490_(YANK_SPEED). The result becomes the target's horizontal velocity, with a fixed
		// YANK_LIFT upward, and then the rope is released.
		if (target != null && dashedDirection == BowDash.Direction.BACK) {
			Vec3 toPlayer = player.m_20182_().m_82546_(target.m_20182_());
			Vec3 direction = new Vec3(toPlayer.f_82479_, 0, toPlayer.f_82481_).m_82541_().m_82490_(YANK_SPEED);
			target.m_20334_(direction.f_82479_, YANK_LIFT, direction.f_82481_);
			target.f_19812_ = true;
			target.f_19864_ = true;
			release(player);
		} else if (link.anchor() != null || dashedDirection == BowDash.Direction.FORWARD) {
			release(player);
		}
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
			Link link = LINKS.get(player.m_20148_());
			if (link == null)
				return;

			// For example, attaching at time 1000 sets until to 1200, so the rope is released on
			// the first tick where m_46467_ reads 1201 or more.
			boolean shouldRelease = !player.m_6084_() || player.m_9236_().m_46467_() > link.until();
			if (link.anchor() != null) {
				player.f_19789_ = 0;
				// Anchor ropes end only beyond 48 (MAX_LENGTH times 1.2), while anchor refuses
				// points beyond 40.
				shouldRelease |= player.m_20182_().m_82554_(link.anchor()) > MAX_LENGTH * 1.2;
			} else {
				LivingEntity target = target(player);
				shouldRelease |= target == null || target.m_9236_() != player.m_9236_()
						|| target.m_20270_(player) > MAX_LENGTH;
			}
			if (shouldRelease)
				release(player);
		}
	}

	@SubscribeEvent
	public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			release(player);
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		LINKS.remove(event.getEntity().m_20148_());
	}

	private record Link(int targetId, @Nullable Vec3 anchor, long until) {
	}
}
