package net.mcreator.bowbash;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.init.BowbashModMenus;
import net.mcreator.bowbash.init.BowbashModSounds;
import net.mcreator.bowbash.init.BowbashModTabs;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's start: attaches the registers to the mod event bus and owns the network channel that
 * every message registers on during common setup.
 */
@Mod("bowbash")
public class BowbashMod {
	public static final Logger LOGGER = LogManager.getLogger(BowbashMod.class);
	public static final String MODID = "bowbash";
	private static final String PROTOCOL_VERSION = "1";
	public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(new ResourceLocation(MODID, MODID), () -> PROTOCOL_VERSION,
			PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
	private static int messageID = 0;

	public BowbashMod() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		BowbashModSounds.REGISTRY.register(bus);
		BowbashModItems.REGISTRY.register(bus);
		BowbashModTabs.REGISTRY.register(bus);
		BowbashModMenus.REGISTRY.register(bus);
	}

	/** Registers a message under the next free id; called from each message's common setup listener. */
	public static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
			BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
		PACKET_HANDLER.registerMessage(messageID, messageType, encoder, decoder, messageConsumer);
		messageID++;
	}
}
