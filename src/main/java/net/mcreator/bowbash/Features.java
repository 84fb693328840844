/*
 * Keeps one on/off switch per Feature and answers whether a feature is effectively on by walking
 * its parent chain and its needs link. Switches are read lazily from a properties file on first
 * use and written back in full on every change. groupOf maps each of the mod's items to the
 * feature that gates it, and FeatureTabs uses that mapping to strip disabled items from creative
 * tabs. On a dedicated server, SyncMessage pushes the server's switches to clients, which store
 * them in the remote map that value() prefers, while SetMessage lets a permitted player change one
 * switch on the server, which then rebroadcasts the whole set.
 */
package net.mcreator.bowbash;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.mcreator.bowbash.armor.ChainmailArmor;
import net.mcreator.bowbash.armor.Gauntlets;
import net.mcreator.bowbash.armor.HeavyArmor;
import net.mcreator.bowbash.armor.Shields;
import net.mcreator.bowbash.client.FeaturesScreen;
import net.mcreator.bowbash.crossbow.CrossbowMechanics;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.item.DaggerItem;
import net.mcreator.bowbash.item.LongswordItem;
import net.mcreator.bowbash.item.ThrowingAxeItem;
import net.mcreator.bowbash.item.WaraxeItem;
import net.mcreator.bowbash.item.ZweihanderItem;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The feature switches, stored in {@code bowbash-features.properties} in the config folder; every
 * switch is on by default. A switch only counts while its parent (and any {@link #needs} link) is on.
 *
 * <p>On a remote server the client follows the server's switches instead: a {@link SyncMessage} is
 * sent on login and whenever an operator changes a switch. HUD switches always stay local.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class Features {
    /**
     * Lives in the config folder, so it is per installation: a client and a remote server each
     * have their own copy.
     */
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("bowbash-features.properties");
    /**
     * Holds only switches read from the file or set at runtime; every reader falls back to true
     * for absent entries, so a missing key means on.
     */
    private static final Map<Feature, Boolean> SWITCHES = new EnumMap<>(Feature.class);
    /**
     * Set before the file is read, so a failed read is never retried and the defaults stay in
     * force for the rest of the session.
     */
    private static boolean loaded;

    /**
     * Ordinals double as indices in SyncMessage and SetMessage, so client and server must share
     * the same constant order. A parent must be declared above its children, because it is passed
     * by name to the child's constructor.
     */
    public enum Feature {
        COMBAT_ANIMATIONS(null),
        SWORD_SWINGS(COMBAT_ANIMATIONS),
        AXE_SWINGS(COMBAT_ANIMATIONS),
        GAUNTLET_COMBOS(COMBAT_ANIMATIONS),
        TRIDENT_SWINGS(COMBAT_ANIMATIONS),
        HUD(null),
        STAMINA_WHEEL(HUD),
        COMBO_DISPLAY(HUD),
        DAMAGE_NUMBERS(HUD),
        TARGET_OUTLINE(HUD),
        MOB_TELEGRAPHS(null),
        STAMINA(null),
        DASHING(null),
        AUTO_DODGE(DASHING),
        BOW_MECHANICS(null),
        LOCK_ON(BOW_MECHANICS),
        SLOW_MO(BOW_MECHANICS),
        QUIVERS(BOW_MECHANICS),
        QUIVER_EFFECTS(QUIVERS),
        FLETCHING_TABLE(QUIVERS),
        PROGRESSION(null),
        UPGRADES(PROGRESSION),
        ENCHANT_LOCKS(PROGRESSION),
        MASTERY(PROGRESSION),
        WEAPON_EXP(MASTERY),
        ENCHANTMENTS(null),
        NEW_ITEMS(null),
        DAGGERS(NEW_ITEMS),
        LONGSWORDS(NEW_ITEMS),
        ZWEIHANDERS(NEW_ITEMS),
        WARAXES(NEW_ITEMS),
        THROWING_AXES(NEW_ITEMS),
        GAUNTLETS(NEW_ITEMS),
        SHIELDS(NEW_ITEMS),
        BUCKLERS(NEW_ITEMS),
        BOWS(NEW_ITEMS),
        CROSSBOWS(NEW_ITEMS),
        HEAVY_ARMOR(NEW_ITEMS),
        CHAINMAIL(NEW_ITEMS),
        STUDDED_LEATHER(NEW_ITEMS),
        QUIVER_ITEMS(NEW_ITEMS),
        TRAINING_DUMMY(NEW_ITEMS);

        /** The group this one answers to: {@link #on} = own switch AND every ancestor's. Null = root. */
        @Nullable public final Feature parent;

        Feature(@Nullable Feature parent) { this.parent = parent; }

        /**
         * Used as the properties key and as the FeatureCondition name; for example QUIVER_EFFECTS
         * becomes "quiver_effects".
         */
        public String id() { return name().toLowerCase(Locale.ROOT); }

        /** HUD switches stay local, even on a remote server. */
        public boolean clientSide() { return this == HUD || parent == HUD; }

        /**
         * Counts steps up to a root; for example WEAPON_EXP to MASTERY to PROGRESSION gives depth
         * 2.
         */
        public int depth() { return parent == null ? 0 : parent.depth() + 1; }
    }

    private Features() {}

    /** This item's group, or null if it isn't one of ours or belongs to no group. */
    @Nullable
    public static Feature groupOf(Item item) {
        // Items outside the "bowbash" namespace, or without a registry key, are never gated.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        if (id == null || !"bowbash".equals(id.m_135827_())) return null;
        // Needed only for the stack-based crossbow and bow checks further down.
        ItemStack stack = new ItemStack(item);
        // The checks run in order and the first match wins: class checks first, then the crossbow
        // and bow checks on the stack, then name suffixes.
        if (item instanceof WaraxeItem) return Feature.WARAXES;
        if (item instanceof ZweihanderItem) return Feature.ZWEIHANDERS;
        if (item instanceof LongswordItem) return Feature.LONGSWORDS;
        if (item instanceof DaggerItem) return Feature.DAGGERS;
        if (item instanceof ThrowingAxeItem) return Feature.THROWING_AXES;
        if (item instanceof Gauntlets.GauntletItem) return Feature.GAUNTLETS;
        if (item instanceof Shields.TieredShieldItem shield) return shield.tier.buckler() ? Feature.BUCKLERS : Feature.SHIELDS;
        if (item instanceof HeavyArmor.HeavyArmorItem) return Feature.HEAVY_ARMOR;
        if (item instanceof ChainmailArmor.ChainmailArmorItem mail) return mail.material.studded ? Feature.STUDDED_LEATHER : Feature.CHAINMAIL;
        if (CrossbowMechanics.isCrossbow(stack)) return Feature.CROSSBOWS;
        if (BowbashBowItem.statsOf(stack) != null) return Feature.BOWS;
        // The chain materials fall with the chain mail switch.
        String path = id.m_135815_();
        if (path.endsWith("_chain_link") || path.endsWith("_chain_weave")) return Feature.CHAINMAIL;
        // Matches a bare "quiver" path or any path ending in "_quiver"; this is reached only if no
        // class or stack check above matched.
        if (path.equals("quiver") || path.endsWith("_quiver")) return Feature.QUIVER_ITEMS;
        if (path.equals("training_dummy")) return Feature.TRAINING_DUMMY;
        return null;
    }

    /** On when its own switch, every ancestor's and every {@link #needs} link are on. */
    public static boolean on(Feature feature) {
        // Example: on(WEAPON_EXP) checks WEAPON_EXP, then MASTERY, then PROGRESSION, whose needs
        // link calls on(TRAINING_DUMMY), which checks TRAINING_DUMMY and NEW_ITEMS. Turning
        // NEW_ITEMS off therefore disables weapon exp. The recursion ends because nothing on
        // TRAINING_DUMMY's chain has a needs link.
        load();
        for (Feature at = feature; at != null; at = at.parent) {
            if (!value(at)) return false;
            Feature needed = needs(at);
            if (needed != null && !on(needed)) return false;
        }
        return true;
    }

    /** A second feature this one depends on besides its parent: progression needs the training dummy. */
    @Nullable
    public static Feature needs(Feature feature) {
        return feature == Feature.PROGRESSION ? Feature.TRAINING_DUMMY : null;
    }

    private static boolean value(Feature feature) {
        // The volatile field is read once, so the null check and the lookup see the same map even
        // if a sync replaces it in between.
        Map<Feature, Boolean> map = remote;
        // Entries missing from the server's map count as on. HUD switches skip the remote map and
        // always use the local file.
        if (map != null && !feature.clientSide()) return map.getOrDefault(feature, true);
        load();
        return SWITCHES.getOrDefault(feature, true);
    }

    /** This feature's own switch, ignoring its parent and dependencies. */
    public static boolean own(Feature feature) { return value(feature); }

    /** True when the parent or the {@link #needs} link is off, so this switch has no effect. */
    public static boolean forcedOff(Feature feature) {
        Feature needed = needs(feature);
        // The && pairs bind before the ||: forced off when there is a parent that is off, or a
        // needs link that is off. A feature's own switch does not enter into this.
        return feature.parent != null && !on(feature.parent) || needed != null && !on(needed);
    }

    /**
     * Always writes the local file, even while on a remote server; setShown is the path that edits
     * the server's copy instead.
     */
    public static void set(Feature feature, boolean on) {
        load();
        SWITCHES.put(feature, on);
        save();
    }

    /**
     * Synchronized so that concurrent first calls read the file only once.
     */
    private static synchronized void load() {
        if (loaded) return;
        loaded = true;
        if (Files.exists(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE)) {
                Properties p = new Properties();
                p.load(reader);
                for (Feature f : Feature.values()) {
                    // Boolean.parseBoolean turns anything other than a case-insensitive "true"
                    // into false, so a mistyped value switches the feature off. Ids absent from
                    // the file keep their default of on.
                    if (p.containsKey(f.id())) SWITCHES.put(f, Boolean.parseBoolean(p.getProperty(f.id())));
                }
            } catch (Exception e) {
                // Switches parsed before the failure stay as read, and the rest fall back to on.
                BowbashMod.LOGGER.warn("Couldn't read " + FILE, e);
            }
        }
    }

    private static void save() {
        Properties p = new Properties();
        // Writes every feature, with its default filled in, so after the first save the file lists
        // all ids.
        for (Feature f : Feature.values()) p.setProperty(f.id(), String.valueOf(SWITCHES.getOrDefault(f, true)));
        try (Writer writer = Files.newBufferedWriter(FILE)) {
            p.store(writer, "Combat 101 for Dummies features (true = on)");
        } catch (Exception e) {
            BowbashMod.LOGGER.warn("Couldn't save " + FILE, e);
        }
    }

    // ===== multiplayer sync =====

    /** The client's view of the remote server's switches (null when not on a remote server). */
    @Nullable
    private static volatile Map<Feature, Boolean> remote;

    public static boolean onRemoteServer() {
        return remote != null;
    }

    public static void clearRemote() {
        remote = null;
    }

    /** Sets the switch the client currently shows: the server's copy while remote, else the local one. */
    public static void setShown(Feature feature, boolean on) {
        // While remote, this edits the synced map in memory only, so the change is neither saved
        // to disk nor sent to the server here.
        Map<Feature, Boolean> map = remote;
        if (map != null && !feature.clientSide()) map.put(feature, on);
        else set(feature, on);
    }

    /** Operators and the owner of a singleplayer world may change switches. */
    public static boolean mayEdit(ServerPlayer player) {
        return player.m_20310_(2) || player.f_8924_.m_7779_(player.m_36316_());
    }

    /**
     * Taken from the local switches, never the remote map; each slot is a feature's ordinal.
     */
    private static boolean[] snapshot() {
        load();
        boolean[] values = new boolean[Feature.values().length];
        for (Feature f : Feature.values()) values[f.ordinal()] = SWITCHES.getOrDefault(f, true);
        return values;
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        if (player instanceof ServerPlayer serverPlayer) {
            // Only the player who just logged in receives the snapshot; later changes are
            // broadcast from SetMessage.handle.
            BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new SyncMessage(snapshot()));
        }
    }

    /** Hides switched-off items, and the mod's enchanted books while enchantments are off, from every creative tab. */
    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class FeatureTabs {
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void hideItems(BuildCreativeModeTabContentsEvent event) {
            // Walks the whole item registry on every tab build, removing the mod's items whose
            // group is off; items that groupOf returns null for are left in place.
            for (Item item : ForgeRegistries.ITEMS.getValues()) {
                Feature feature = Features.groupOf(item);
                if (feature != null && !Features.on(feature)) event.getEntries().remove(new ItemStack(item));
            }
            if (!Features.on(Feature.ENCHANTMENTS)) {
                // Matching books are gathered first and removed afterwards, so the entries are not
                // changed while they are being iterated.
                List<ItemStack> books = new ArrayList<>();
                for (Map.Entry<ItemStack, CreativeModeTab.TabVisibility> entry : event.getEntries()) {
                    // A book counts if any of its stored enchantments is registered under the
                    // "bowbash" namespace.
                    if (entry.getKey().m_41720_() instanceof EnchantedBookItem
                            && EnchantmentHelper.m_44831_(entry.getKey()).keySet().stream()
                                    .anyMatch(e -> "bowbash".equals(ForgeRegistries.ENCHANTMENTS.getKey(e).m_135827_()))) {
                        books.add(entry.getKey());
                    }
                }
                for (ItemStack book : books) event.getEntries().remove(book);
            }
        }
    }

    /** Server to client: every switch, indexed by ordinal. */
    public record SyncMessage(boolean[] values) {
        public static void encode(SyncMessage message, FriendlyByteBuf buffer) {
            // Writes the count first and then one boolean per switch; decode reads them back in
            // the same order.
            buffer.m_130130_(message.values.length);
            for (boolean value : message.values) buffer.writeBoolean(value);
        }

        public static SyncMessage decode(FriendlyByteBuf buffer) {
            // The length comes from the network, so it is capped at 256 before allocating, well
            // above the 42 features.
            boolean[] values = new boolean[Math.min(buffer.m_130242_(), 256)];
            for (int i = 0; i < values.length; i++) values[i] = buffer.readBoolean();
            return new SyncMessage(values);
        }

        public static void handle(SyncMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // Only a real remote connection; in singleplayer the local switches already are the server's.
            if (context.getDirection().getReceptionSide().isClient() && !context.getNetworkManager().m_129531_()) {
                context.enqueueWork(() -> {
                    // A fresh map is filled and then published in one volatile write, so readers
                    // never see a half-filled map. Ordinals beyond a shorter array are left out
                    // and read as on.
                    Map<Feature, Boolean> map = new EnumMap<>(Feature.class);
                    for (Feature f : Feature.values()) {
                        if (f.ordinal() < message.values.length) map.put(f, message.values[f.ordinal()]);
                    }
                    Features.remote = map;
                    // Runs only on the physical client, where tabs are rebuilt so that creative
                    // tabs reflect the new switches.
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> FeaturesScreen::rebuildTabs);
                });
            }
            // Marked handled in every case, including the ignored integrated-server case.
            context.setPacketHandled(true);
        }
    }

    /** Client to server: an operator changes one switch. */
    public record SetMessage(int feature, boolean on) {
        public static void encode(SetMessage message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.feature);
            buffer.writeBoolean(message.on);
        }

        public static SetMessage decode(FriendlyByteBuf buffer) {
            return new SetMessage(buffer.m_130242_(), buffer.readBoolean());
        }

        public static void handle(SetMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // Deferred to the main server thread, where the sender is looked up and the switches
            // and data packs are changed.
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                // Out-of-range indices, a missing sender and players who fail mayEdit are all
                // dropped silently, with no reply.
                if (player != null && message.feature >= 0 && message.feature < Feature.values().length && Features.mayEdit(player)) {
                    Feature feature = Feature.values()[message.feature];
                    // HUD switches are per-client, so the server never changes or broadcasts them.
                    if (!feature.clientSide()) {
                        Features.set(feature, message.on);
                        // Every connected player gets the full snapshot, so all remote maps stay
                        // identical.
                        BowbashMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(), new SyncMessage(Features.snapshot()));
                        // Item switches gate recipes, so reload the data packs.
                        if (feature == Feature.NEW_ITEMS || feature.parent == Feature.NEW_ITEMS) {
                            player.f_8924_.m_129861_(player.f_8924_.m_129891_().m_10523_());
                        }
                    }
                }
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Both message types are registered on the mod bus during common setup, so they exist on both
     * sides before any player logs in.
     */
    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class FeatureMessages {
        @SubscribeEvent
        public static void registerMessages(FMLCommonSetupEvent event) {
            BowbashMod.addNetworkMessage(SyncMessage.class, SyncMessage::encode, SyncMessage::decode, SyncMessage::handle);
            BowbashMod.addNetworkMessage(SetMessage.class, SetMessage::encode, SetMessage::decode, SetMessage::handle);
        }
    }
}
