// Stand-in for FML's mod loading: finds the mod's @Mod and @Mod.EventBusSubscriber classes among its
// compiled classes, constructs the mod, and fires the registry and setup events on its bus.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
	private static Object mod;
	private static final List<Class<?>> subscribers = new ArrayList<>();
	private static final List<Event> clientEvents = new ArrayList<>();
	private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();

	/** Loads the mod whose classes lie under the package once per JVM; later calls return it. */
	public static synchronized Object load(String rootPackage) {
		if (mod != null)
			return mod;
		bootstrapVanilla();
		// FML reads the mod file's annotation scan data, jars included; this walks directories
		// found as class-path resources, and Paths.get on a jar: URL throws unless its zip file
		// system is already open.
		List<Class<?>> classes = scan(rootPackage);
		// With more than one @Mod class, the first found wins; FML instead matches each @Mod to a
		// modid declared in the mod's metadata file.
		Class<?> modClass = classes.stream().filter(type -> type.isAnnotationPresent(Mod.class)).findFirst()
				.orElseThrow(() -> new IllegalStateException("No @Mod class under " + rootPackage));
		String modid = modClass.getAnnotation(Mod.class).value();
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
		try {
			mod = modClass.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Couldn't construct " + modClass.getName(), e);
		}
		for (Class<?> type : classes) {
			Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
			if (subscriber == null || !subscriber.modid().isEmpty() && !subscriber.modid().equals(modid)
					|| !Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist))
				continue;
			(subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
			subscribers.add(type);
		}
		for (IForgeRegistry<?> registry : ForgeRegistries.all())
			modBus.post(new RegisterEvent(registry));
		modBus.post(new EntityAttributeCreationEvent(attributes));
		attributes.forEach(DefaultAttributes::put);
		modBus.post(new FMLCommonSetupEvent());
		// FMLEnvironment.dist starts as CLIENT in these stubs, so this branch runs unless a caller
		// reassigns it first.
		if (FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
			modBus.post(new FMLClientSetupEvent());
			for (Event event : clientRegistrationEvents(modid))
				modBus.post(event);
			applyClientRegistrations();
		}
		return mod;
	}

	/** The game registers its own content before any mod loads. */
	private static void bootstrapVanilla() {
		try {
			for (String name : List.of("net.minecraft.world.item.Items", "net.minecraft.world.item.enchantment.Enchantments", "net.minecraft.world.item.CreativeModeTabs"))
				Class.forName(name, true, ModLoader.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The client's registration events, in the order the game fires them; what they collect is applied. */
	private static List<Event> clientRegistrationEvents(String modid) {
		Minecraft minecraft = Minecraft.m_91087_();
		EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
		EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
		bakeItemModels(minecraft.m_91304_().bakedRegistry);
		List<Event> events = List.of(new RegisterKeyMappingsEvent(), new RegisterGuiOverlaysEvent(modid), new RegisterParticleProvidersEvent(), layers, renderers,
				new EntityRenderersEvent.AddLayers(minecraft.m_91290_().getSkinMap()), new ModelEvent.ModifyBakingResult(minecraft.m_91304_().bakedRegistry));
		clientEvents.addAll(events);
		return events;
	}

	/** The game has baked every item's inventory model before the baking result event; each is plain here. */
	private static void bakeItemModels(Map<ResourceLocation, BakedModel> baked) {
		// Every item gets the same plain model on the missing texture, where the game bakes each
		// item's model from its resources.
		TextureAtlasSprite missing = Minecraft.m_91087_().m_91304_().m_119422_(new ModelResourceLocation("minecraft", "builtin/missing", "missing")).m_6160_();
		for (Item item : ForgeRegistries.ITEMS.getValues())
			baked.put(new ModelResourceLocation(ForgeRegistries.ITEMS.getKey(item), "inventory"), ModelManager.plainModel(missing));
	}

	/** Applies what the client registration events collected, once they have been posted. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void applyClientRegistrations() {
		Minecraft minecraft = Minecraft.m_91087_();
		for (Event event : clientEvents) {
			if (event instanceof EntityRenderersEvent.RegisterLayerDefinitions layers)
				layers.layerDefinitions.forEach((location, definition) -> minecraft.m_167973_().roots.put(location, definition.get()));
			if (event instanceof EntityRenderersEvent.RegisterRenderers renderers)
				renderers.renderers.forEach((type, provider) -> minecraft.m_91290_().register((EntityType) type, (EntityRendererProvider) provider));
		}
	}

	/** The events the client's registration fired, with what the mod registered in them. */
	public static List<Event> clientEvents() {
		return Collections.unmodifiableList(clientEvents);
	}

	/** The attributes each mod entity type was given when the entity attribute event fired. */
	public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes() {
		return Collections.unmodifiableMap(attributes);
	}

	/** The classes registered as event subscribers, in the order they were found. */
	public static List<Class<?>> subscribers() {
		return Collections.unmodifiableList(subscribers);
	}

	private static List<Class<?>> scan(String rootPackage) {
		String path = rootPackage.replace('.', '/');
		List<Class<?>> found = new ArrayList<>();
		try {
			ClassLoader loader = ModLoader.class.getClassLoader();
			for (URL url : Collections.list(loader.getResources(path))) {
				Path root = Paths.get(url.toURI());
				try (Stream<Path> files = Files.walk(root)) {
					for (Path file : (Iterable<Path>) files.sorted()::iterator) {
						String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.');
						if (name.endsWith(".class") && !name.equals("package-info.class"))
							found.add(Class.forName(rootPackage + "." + name.substring(0, name.length() - 6), false, loader));
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return found;
	}
}
