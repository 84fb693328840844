/*
 * Each client tick, while the local player draws a bow whose upgrades enable highlighting, this
 * simulates the shot's flight step by step and collects the entities and block positions it would
 * reach. Found entities get the glowing bit set locally and their scoreboard names moved onto a
 * coloured team, whose colour the glow outline takes. Both changes are undone once an entity stops
 * being found, and each name goes back to the team it left. Block positions are kept in a shared
 * list that the render handler outlines until the next tick rebuilds it.
 */
package net.mcreator.bowbash.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mcreator.bowbash.fletching.QuiverEffects;
import net.mcreator.bowbash.fletching.UpgradeEffects;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.item.Quiver;
import net.mcreator.bowbash.lockon.Ballistics;
import net.mcreator.bowbash.lockon.LockOnState;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Aim highlight: while a bow with the upgrade is drawn, each tick traces the
 * arrow(s) it would fire (free aim or lock-on volleys) and gives whatever they
 * would hit the vanilla glowing outline, coloured via a light-purple team.
 * Blocks the arrows would land on get outlined as well.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class AimHighlightClient {
	/**
	 * Upper bound on simulated steps per arrow; each step is one tick of flight, so a shot not
	 * resolved within 200 steps records nothing.
	 */
	private static final int MAX_TICKS = 200;
	/**
	 * Bit of the shared entity flags byte that isGlowing and setGlowing test and toggle.
	 */
	private static final int GLOWING_BIT = 0x40;
	private static final float LINE_WIDTH = 2.5f;
	private static final ChatFormatting COLOR = ChatFormatting.LIGHT_PURPLE;
	private static final float RED = 1.0f, GREEN = 0.33f, BLUE = 1.0f;
	/**
	 * Name of the scoreboard team created on demand; updateTeams checks an entry is still on this
	 * team before moving it back, so it never pulls entries out of other teams.
	 */
	private static final String TEAM = "bowbash_aim_highlight";

	/**
	 * Never instantiated: subclassing Entity only gives this class access to the protected
	 * shared-flags accessor, republished as ACCESSOR.
	 */
	private abstract static class Flags extends Entity {
		static final EntityDataAccessor<Byte> ACCESSOR = f_19805_;

		private Flags(EntityType<?> type, Level level) {
			super(type, level);
		}
	}

	/**
	 * Ids of entities whose glowing bit this class set, so only those are cleared later.
	 */
	private static final Set<Integer> glowing = new HashSet<>();
	/**
	 * Maps a scoreboard name to the team it had before joining the highlight team; a null value
	 * means it had none.
	 */
	private static final Map<String, String> previousTeams = new HashMap<>();
	/**
	 * Block positions hit during the latest tick, written by trace and read by onRenderLevel.
	 */
	private static final List<BlockPos> blocks = new ArrayList<>();

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		Set<Entity> found = new HashSet<>();
		// Cleared before tracing, even with no player, so stale outlines vanish once nothing is
		// aimed.
		blocks.clear();
		if (player != null)
			findTargets(player, found);
		Level level = player == null ? null : player.m_9236_();
		// Iterates over a copy because ids are removed inside the loop; an id whose entity is gone
		// from the level is dropped without touching any flags.
		for (Integer id : new ArrayList<>(glowing)) {
			Entity entity = level == null ? null : level.m_6815_(id);
			if (entity != null && found.contains(entity))
				continue;
			if (entity != null)
				setGlowing(entity, false);
			glowing.remove(id);
		}
		// Entities already glowing on their own are left untouched.
		for (Entity entity : found)
			if (glowing.contains(entity.m_19879_()) || !isGlowing(entity)) {
				setGlowing(entity, true);
				glowing.add(entity.m_19879_());
			}
		updateTeams(level, found);
	}

	/** Maintains the highlight scoreboard team while targets are tracked. */
	private static void updateTeams(Level level, Set<Entity> found) {
		Set<String> names = new HashSet<>();
		for (Entity entity : found)
			names.add(entity.m_6302_());
		Scoreboard scoreboard = level == null ? null : level.m_6188_();
		// Restores each tracked name that is no longer a target, and forgets all tracking when the
		// level has no scoreboard.
		for (String name : new ArrayList<>(previousTeams.keySet())) {
			if (names.contains(name) && scoreboard != null)
				continue;
			String previous = previousTeams.remove(name);
			if (scoreboard == null)
				continue;
			PlayerTeam team = scoreboard.m_83500_(name);
			// An entry that has since moved to another team is only forgotten, not moved back.
			if (team == null || !team.m_5758_().equals(TEAM))
				continue;
			scoreboard.m_6519_(name, team);
			PlayerTeam back = previous == null ? null : scoreboard.m_83489_(previous);
			if (back != null)
				scoreboard.m_6546_(name, back);
		}
		if (scoreboard == null || found.isEmpty())
			return;
		PlayerTeam highlight = scoreboard.m_83489_(TEAM);
		// Created on first use with the highlight colour; later ticks find it by name.
		if (highlight == null) {
			highlight = scoreboard.m_83492_(TEAM);
			highlight.m_83351_(COLOR);
		}
		for (String name : names) {
			PlayerTeam current = scoreboard.m_83500_(name);
			if (current == highlight)
				continue;
			// The prior team is recorded only when the name first moves, because names already on
			// the highlight team are skipped above.
			previousTeams.put(name, current == null ? null : current.m_5758_());
			scoreboard.m_6546_(name, highlight);
		}
	}

	/** Traces every volley arrow along its ballistic arc, recording hits. */
	private static void findTargets(LocalPlayer player, Set<Entity> out) {
		// Tracing happens only while an item is in use, the used stack has bow stats and its
		// upgrades enable highlighting.
		if (!player.m_6117_())
			return;
		ItemStack bow = player.m_21211_();
		BowbashBowItem.BowStats stats = BowbashBowItem.statsOf(bow);
		if (stats == null || !UpgradeEffects.highlightsTarget(bow))
			return;
		float charge = BowbashBowItem.drawPower(player, bow, stats, player.m_21252_());
		// Below a tenth of full draw nothing is traced.
		if (charge < 0.1f)
			return;
		float speed = BowbashBowItem.shotProfile(player, bow, stats).getVelocity()
				* UpgradeEffects.velocityMultiplier(bow, stats);
		// A tropical quiver with a selected arrow makes trace ignore fluid drag.
		boolean tropical = QuiverEffects.type(bow) == QuiverEffects.QuiverType.TROPICAL
				&& !Quiver.selected(bow).m_41619_();
		Vec3 muzzle = Ballistics.launchPoint(player, 1f);
		float power = speed * BowbashBowItem.volleyPower(stats, charge);
		// With locks, each lock-on aim (a yaw, pitch pair) is traced at volley power; with no
		// locks or no aims, one arrow follows the player's view at speed times charge.
		List<float[]> aims = LockOnState.hasLocks(player)
				? LockOnClient.volleyAims(player, power, 1f)
				: List.of();
		if (aims.isEmpty())
			trace(player, muzzle, player.m_146909_(), player.m_146908_(),
					speed * charge, tropical, out);
		else
			for (float[] aim : aims)
				trace(player, muzzle, aim[1], aim[0], power, tropical, out);
	}

	/** Steps one arrow's ballistic arc: the first entity or block hit is recorded. */
	private static void trace(Player player, Vec3 muzzle, float pitch, float yaw,
			float flightSpeed, boolean tropical, Set<Entity> out) {
		Level level = player.m_9236_();
		float pr = pitch * ((float) Math.PI / 180f), yr = yaw * ((float) Math.PI / 180f);
		// Direction from pitch and yaw in degrees: yaw 0 and pitch 0 give (0, 0, 1), so at
		// flightSpeed 3 the first step moves 3 blocks along +z.
		Vec3 motion = new Vec3(-Mth.m_14031_(yr) * Mth.m_14089_(pr), -Mth.m_14031_(pr),
				Mth.m_14089_(yr) * Mth.m_14089_(pr))
				.m_82490_(flightSpeed);
		Vec3 pos = muzzle;
		for (int i = 0; i < MAX_TICKS; i++) {
			Vec3 next = pos.m_82549_(motion);
			BlockHitResult block = level.m_45547_(new ClipContext(pos, next,
					ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
			// Shortens the step to the block hit point so the entity search below only covers
			// space in front of the block.
			if (block.m_6662_() != HitResult.Type.MISS)
				next = block.m_82450_();
			// Entities are tested before the block result, so an entity between pos and the block
			// wins; the search box is grown by 1 to catch entities near the segment.
			EntityHitResult entity = ProjectileUtil.m_37304_(level, player, pos, next,
					new AABB(pos, next).m_82400_(1.0), e -> e != player
							&& !e.m_5833_() && e.m_6087_() && !e.m_20365_(player));
			if (entity != null) {
				out.add(entity.m_82443_());
				return;
			}
			if (block.m_6662_() != HitResult.Type.MISS) {
				blocks.add(block.m_82425_());
				return;
			}
			// Stops once the arc falls below the level's minimum build height.
			if (next.f_82480_ < level.m_141937_())
				return;
			pos = next;
			BlockPos at = BlockPos.m_274446_(next);
			boolean inFluid = level.m_6425_(at).m_192917_(Fluids.f_76193_)
					|| level.m_6425_(at).m_192917_(Fluids.f_76192_);
			// Drag then gravity per step: in either checked fluid without a tropical quiver speed
			// keeps 0.6, otherwise 0.99, so motion (0, 0, 3) in air becomes (0, -0.05, 2.97).
			motion = motion.m_82490_(inFluid && !tropical ? 0.6 : 0.99).m_82492_(0, 0.05, 0);
		}
	}

	private static boolean isGlowing(Entity entity) {
		return (entity.m_20088_().m_135370_(Flags.ACCESSOR) & GLOWING_BIT) != 0;
	}

	// Sets or clears the glowing bit in the entity's shared flags on the client.
	private static void setGlowing(Entity entity, boolean on) {
		byte flags = entity.m_20088_().m_135370_(Flags.ACCESSOR);
		entity.m_20088_().m_135381_(Flags.ACCESSOR, (byte) (on ? flags | GLOWING_BIT : flags & ~GLOWING_BIT));
	}

	/** Outlines the blocks the arrows would hit, after particles draw. */
	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// Nothing is drawn when the latest tick recorded no block.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || blocks.isEmpty())
			return;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null)
			return;
		Vec3 camera = event.getCamera().m_90583_();
		PoseStack pose = event.getPoseStack();
		pose.m_85836_();
		// Translating by the negated camera position lets vertices below use absolute world
		// coordinates.
		pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
		Matrix4f mat = pose.m_85850_().m_252922_();
		Matrix3f nor = pose.m_85850_().m_252943_();
		BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
		buffer.m_166779_(VertexFormat.Mode.LINES, DefaultVertexFormat.f_166851_);
		for (BlockPos pos : blocks) {
			VoxelShape shape = mc.f_91073_.m_8055_(pos)
					.m_60651_(mc.f_91073_, pos, CollisionContext.m_82749_());
			if (shape.m_83281_())
				continue;
			// Each shape edge becomes one line segment; its normal is the edge's unit direction,
			// which the line vertex format carries.
			shape.m_83224_((minX, minY, minZ, maxX, maxY, maxZ) -> {
				float dx = (float) (maxX - minX), dy = (float) (maxY - minY), dz = (float) (maxZ - minZ);
				float len = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
				dx /= len;
				dy /= len;
				dz /= len;
				buffer.m_252986_(mat, (float) (pos.m_123341_() + minX), (float) (pos.m_123342_() + minY), (float) (pos.m_123343_() + minZ))
						.m_85950_(RED, GREEN, BLUE, 1.0f).m_252939_(nor, dx, dy, dz).m_5752_();
				buffer.m_252986_(mat, (float) (pos.m_123341_() + maxX), (float) (pos.m_123342_() + maxY), (float) (pos.m_123343_() + maxZ))
						.m_85950_(RED, GREEN, BLUE, 1.0f).m_252939_(nor, dx, dy, dz).m_5752_();
			});
		}
		RenderSystem.setShader(GameRenderer::m_172757_);
		// Depth testing is off so outlines show through whatever stands in front of the block.
		RenderSystem.disableDepthTest();
		RenderSystem.disableCull();
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.lineWidth(LINE_WIDTH);
		BufferUploader.m_231202_(buffer.m_231175_());
		// Line width, culling and depth testing are reset after the draw.
		RenderSystem.lineWidth(1f);
		RenderSystem.enableCull();
		RenderSystem.enableDepthTest();
		pose.m_85849_();
	}
}
