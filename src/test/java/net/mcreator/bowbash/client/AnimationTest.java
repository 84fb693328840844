package net.mcreator.bowbash.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.RenderersTest.Drawn;
import net.mcreator.bowbash.TestHost;
import net.mcreator.bowbash.dash.BowDash;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.mcreator.bowbash.sync.AnimSync;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;

/** G.47: swing trail, dash animation, puppets relaying animation state and sounds. */
class AnimationTest {
	/** The pose each player render hands its listeners, once the mod's have run. */
	static final List<Matrix4f> POSES = new ArrayList<>();
	static final List<ResourceLocation> SOUNDS = new ArrayList<>();
	static {
		MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, RenderPlayerEvent.Pre.class,
				event -> POSES.add(new Matrix4f(event.getPoseStack().m_85850_().m_252922_())));
		MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayLevelSoundEvent.AtPosition.class,
				event -> SOUNDS.add(event.getSound().value().m_11660_()));
	}

	@Test
	void aSwingTrailFadesAsItAges() throws InterruptedException {
		StandInHost host = TestHost.start();
		ItemStack sword = new ItemStack(Items.f_42393_);
		host.player.m_8061_(EquipmentSlot.MAINHAND, sword.m_41777_());
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, sword);
		for (int i = 0; i < 30; i++)
			host.tick();
		assertTrue(MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(Minecraft.m_91087_().f_91066_.f_92096_)));
		long giveUp = System.currentTimeMillis() + 2000;
		while (SwordSwingClient.trailStrength(InteractionHand.MAIN_HAND) <= 0 && System.currentTimeMillis() < giveUp)
			Thread.sleep(1);
		// The blade sweeps through a few frames of the player drawn in third person, which samples it.
		for (int frame = 0; frame < 6; frame++) {
			host.minecraft.m_91290_().m_114382_(host.localPlayer).m_7392_(host.localPlayer, 0, 0, new PoseStack(), host.minecraft.m_91269_().m_110104_(), 0xF000F0);
			Thread.sleep(3);
		}
		long reach = SwordSwingClient.trailMs(InteractionHand.MAIN_HAND);
		Drawn fresh = Drawn.frame(host, RenderLevelStageEvent.Stage.AFTER_PARTICLES, "debug_quads");
		Thread.sleep(reach * 2 / 3);
		Drawn older = Drawn.frame(host, RenderLevelStageEvent.Stage.AFTER_PARTICLES, "debug_quads");
		assertFalse(fresh.alphas.isEmpty());
		assertTrue(older.maxAlpha() < fresh.maxAlpha(), fresh.maxAlpha() + " then " + older.maxAlpha());
		// The swing plays out, so the next test starts from rest.
		while (SwordSwingClient.mainProgress() < 1 && System.currentTimeMillis() < giveUp + 2000)
			Thread.sleep(5);
		host.tick();
	}

	@Test
	void anotherPlayersDashIsRelayedAndLeansTheirPuppetAndSoundsAreRelayed() throws ReflectiveOperationException, InterruptedException {
		StandInHost host = TestHost.start();
		GameProfile profile = new GameProfile(UUID.randomUUID(), "Other");
		ServerPlayer other = new ServerPlayer(host.server, host.level, profile);
		host.level.m_7967_(other);
		host.tick();
		AbstractClientPlayer puppet = (AbstractClientPlayer) host.clientLevel.m_6815_(other.m_19879_());
		SimpleChannel.connect(other);
		SimpleChannel.connect(host.player);
		try {
			// The other player's client dashes and sends its animation state.
			DashAnimation.onDash(host.localPlayer, BowDash.Direction.FORWARD, 0); // no immunity flash
			long start = System.currentTimeMillis();
			java.lang.reflect.Method encode = Puppets.class.getDeclaredMethod("encode", long.class);
			encode.setAccessible(true);
			byte[] state = (byte[]) encode.invoke(null, System.currentTimeMillis());
			AnimSync.StateMessage.handle(new AnimSync.StateMessage(state), () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, other, new Connection()));
			assertEquals(start, Puppets.storedLong(puppet, DashAnimation.class, "startMs"), 5);
			// Its render leans forward under the stored state.
			POSES.clear();
			host.minecraft.m_91290_().m_114382_(puppet).m_7392_(puppet, 0, 0, new PoseStack(), host.minecraft.m_91269_().m_110104_(), 0xF000F0);
			assertFalse(POSES.get(0).equals(new Matrix4f(), 1e-4F), "the puppet leans");
		} finally {
			SimpleChannel.disconnect(other);
			Puppets.clear();
			while (DashAnimation.active()) // the local dash plays out
				Thread.sleep(10);
		}
		// A sound played by the local animation is played to the others at the player; only the mod's own.
		SOUNDS.clear();
		Puppets.relaySound(BowbashSounds.SPIN, 0.9F, 1F);
		net.mcreator.bowbash.BowbashMod.PACKET_HANDLER.sendToServer(new AnimSync.SoundMessage(new ResourceLocation("minecraft", "entity.generic.explode"), 1F, 1F));
		assertEquals(List.of(BowbashSounds.SPIN.m_11660_()), SOUNDS);
	}

	@Test
	void aPlungeLiftsTheLeftLegOfTheRenderedPlayer() throws InterruptedException {
		// An earlier test's dash flash runs on the clock and would hide the player from the render.
		Thread.sleep(BowDash.IMMUNITY_MAX_TICKS * 50L);
		StandInHost host = TestHost.start();
		net.minecraft.client.renderer.entity.player.PlayerRenderer renderer = (net.minecraft.client.renderer.entity.player.PlayerRenderer) host.minecraft.m_91290_().m_114382_(host.localPlayer);
		renderer.m_7392_(host.localPlayer, 0, 0, new PoseStack(), host.minecraft.m_91269_().m_110104_(), 0xF000F0);
		float rest = renderer.m_7200_().f_102814_.f_104201_;
		SwordSwingClient.playDashSwing(SwordSwingClient.DashSwing.PLUNGE, 1000);
		try {
			renderer.m_7392_(host.localPlayer, 0, 0, new PoseStack(), host.minecraft.m_91269_().m_110104_(), 0xF000F0);
		} finally {
			SwordSwingClient.releaseDashPose();
		}
		// The layer drew the leg 5 units up; the regular leg is shown again after the render.
		assertEquals(rest - 5, renderer.m_7200_().f_102814_.f_104201_, 1e-4);
		assertTrue(renderer.m_7200_().f_102814_.f_104207_);
	}
}
