package net.mcreator.bowbash.skill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.mastery.WeaponExp;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.mcreator.bowbash.world.inventory.DummyGuiMenu;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/** The player's skill picks. LOCAL picks are stored on the weapon stack and bought with
 *  experience levels; GLOBAL picks are stored on the player and bought with weapon mastery.
 *  A pick stores a node index into the KIND's {@link SkillTree}. */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class Skills {

    private Skills() {}

    // ---- Weapon items + stacks ----

    private static final String ITEM_KEY = "BowbashSkillNodes";

    /** The local skill pick indices, read off the weapon stack. */
    public static int[] localNodes(ItemStack weapon) {
        CompoundTag tag = weapon.m_41783_();
        // A stack with no tag yields an empty array, so callers can always iterate the result.
        return tag == null ? new int[0] : tag.m_128465_(ITEM_KEY);
    }

    /** A copy of the weapon with ALL its local picks stripped. */
    public static ItemStack withoutSkills(ItemStack weapon) {
        ItemStack out = weapon.m_41777_();
        // Only the copy is changed, and a stack that never had a tag is returned as-is.
        if (out.m_41783_() != null) out.m_41783_().m_128473_(ITEM_KEY);
        return out;
    }

    /** A copy of the weapon with ONE more local pick added. */
    public static ItemStack withNode(ItemStack weapon, int node) {
        ItemStack out = weapon.m_41777_();
        // No duplicate check is made; adding an index already present stores it twice, and count
        // then counts it twice.
        out.m_41784_().m_128385_(ITEM_KEY, with(localNodes(out), node));
        return out;
    }

    /** How many local picks on this weapon carry the given upgrade (0 when upgrades are off
     *  or the weapon is of another kind). */
    public static int count(ItemStack weapon, SkillTree.Upgrade up) {
        if (!Features.on(Features.Feature.UPGRADES)) return 0;
        SkillTree.Kind kind = SkillTree.kindOf(weapon);
        // A weapon of another kind contributes nothing, even if it holds indices.
        if (kind != up.kind) return 0;
        int n = 0;
        for (int node : localNodes(weapon)) {
            // Index 0 (the root) never counts, and indices outside the tree are skipped instead of
            // throwing.
            if (node > 0 && node < kind.nodes().size() && kind.nodes().get(node).upgrade() == up) n++;
        }
        return n;
    }

    public static boolean has(ItemStack weapon, SkillTree.Upgrade up) {
        return count(weapon, up) > 0;
    }

    // ---- Global (per-kind, persisted on the PLAYER) picks ----

    private static final String PLAYER_KEY = "bowbash_global_skills";
    /** CLIENT-side cache of the player's global picks, per kind. Filled by
     *  {@link SkillSyncMessage} and read by {@link #globalNodes} on the client. */
    private static final Map<SkillTree.Kind, int[]> CLIENT_GLOBAL = new EnumMap<>(SkillTree.Kind.class);
    /** Mastery levels spent to unlock one global (account-wide) skill. */
    public static final int MASTERY_UNLOCK_COST = 2;

    private static CompoundTag persisted(Player player) {
        return player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
    }

    /** The GLOBAL pick indices this player has unlocked for a kind. */
    public static int[] globalNodes(Player player, SkillTree.Kind kind) {
        // Client: the latest server-synced cache. Server: the authoritative persistent NBT.
        if (player.m_9236_().m_5776_()) return CLIENT_GLOBAL.getOrDefault(kind, new int[0]);
        return persisted(player).m_128469_(PLAYER_KEY).m_128465_(kind.id());
    }

    /** Has this player bought a global pick carrying this upgrade? */
    public static boolean hasGlobal(Player player, SkillTree.Upgrade up) {
        // An upgrade with no kind can never be held as a global pick.
        if (up.kind == null) return false;
        for (int n : globalNodes(player, up.kind)) {
            if (n > 0 && n < up.kind.nodes().size() && up.kind.nodes().get(n).upgrade() == up) return true;
        }
        return false;
    }

    /** Is this node unlocked? Root = always; LOCAL = on THIS piece; GLOBAL = on the player. */
    public static boolean unlocked(Player player, ItemStack weapon, int index) {
        SkillTree.Kind kind = SkillTree.kindOf(weapon);
        if (kind == null || index < 0 || index >= kind.nodes().size()) return false;
        SkillTree.Node nd = kind.nodes().get(index);
        if (nd.root()) return true;
        // The node's global flag picks the source: a global node is checked against the player, so
        // it shows as unlocked on every weapon of its kind.
        for (int n : (nd.global() ? globalNodes(player, kind) : localNodes(weapon))) {
            if (n == index) return true;
        }
        return false;
    }

    /** Can this node be bought here? Not already unlocked, applicable to this piece, and its
     *  prerequisite chain reaches an unlocked node (see {@link #reached}). */
    public static boolean available(Player player, ItemStack weapon, int index) {
        SkillTree.Kind kind = SkillTree.kindOf(weapon);
        // Index 0 is the root, which is always unlocked, so it is never for sale. Indices arriving
        // in packets are range-checked here before any list access.
        if (kind == null || index <= 0 || index >= kind.nodes().size() || unlocked(player, weapon, index)) return false;
        SkillTree.Node nd = kind.nodes().get(index);
        if (!forThisPiece(weapon, nd)) return false;
        // Buying requires the parent chain to reach an unlocked node; see reached.
        return reached(player, weapon, kind, nd.parent());
    }

    /** Walk a prerequisite chain (at most 64 hops): true if it reaches an unlocked node; false
     *  if it stops at a locked node that applies to this piece or runs out. */
    private static boolean reached(Player player, ItemStack weapon, SkillTree.Kind kind, int index) {
        // The walk stops at a negative parent or after 64 hops, so a parent table with a cycle
        // cannot hang the server thread. Each index walked is assumed to be a valid node index or
        // negative.
        for (int hops = 0; index >= 0 && hops < 64; index = kind.nodes().get(index).parent(), hops++) {
            if (unlocked(player, weapon, index)) return true;
            SkillTree.Node nd = kind.nodes().get(index);
            // Locked links that don't apply to this piece are skipped; a locked link that
            // does apply blocks the chain.
            if (forThisPiece(weapon, nd)) return false;
        }
        return false;
    }

    /** Is this node addressed to THIS weapon — either not an armor enchantment or its enchantment fits this piece? */
    public static boolean forThisPiece(ItemStack weapon, SkillTree.Node nd) {
        // Nodes with no enchantment, and any non-armor item, always apply.
        if (nd.enchantment() == null || !(weapon.m_41720_() instanceof ArmorItem)) return true;
        Enchantment en = ForgeRegistries.ENCHANTMENTS.getValue(nd.enchantment());
        // An enchantment id missing from the registry is treated as applicable.
        return en == null || en.m_6081_(weapon);
    }

    private static int[] with(int[] arr, int value) {
        // Example: with([3, 5], 7) returns [3, 5, 7]; the input array is left as it was.
        int[] out = Arrays.copyOf(arr, arr.length + 1);
        out[arr.length] = value;
        return out;
    }

    // ---- Spending (server) ----

    /** Spend levels to unlock an available local node on this weapon. Global nodes are refused. */
    static boolean unlock(ServerPlayer player, ItemStack weapon, int index) {
        SkillTree.Kind kind = SkillTree.kindOf(weapon);
        if (kind == null || !available(player, weapon, index)) return false;
        SkillTree.Node nd = kind.nodes().get(index);
        if (nd.global()) return false; // global nodes are unlocked through mastery, not bought here
        int cost = SkillTree.cost(player, nd);
        // The cost is checked before anything is deducted, so a refused purchase leaves levels
        // untouched.
        if (player.f_36078_ < cost) return false;
        player.m_6749_(-cost);
        if (nd.global()) {
            // Global picks are stored on the player, not on this weapon.
            CompoundTag root = persisted(player);
            CompoundTag all = root.m_128469_(PLAYER_KEY);
            all.m_128385_(kind.id(), with(all.m_128465_(kind.id()), index));
            root.m_128365_(PLAYER_KEY, all);
            player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, root);
            sync(player);
        } else {
            // This writes to the passed stack itself (the menu's slot stack), unlike withNode,
            // which works on a copy.
            weapon.m_41784_().m_128385_(ITEM_KEY, with(localNodes(weapon), index));
        }
        // A null player means the sound is sent to everyone nearby, the buyer included.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), BowbashSounds.SKILL_SELECT, SoundSource.PLAYERS, 0.8f, 1.0f);
        return true;
    }

    // ---- Refund ----

    /** Levels a {@link #refund} would return — the sum of the LOCAL, non-global picks only. */
    public static int refundLevels(Player player, ItemStack weapon) {
        SkillTree.Kind kind = SkillTree.kindOf(weapon);
        if (kind == null) return 0;
        int total = 0;
        for (int n : localNodes(weapon)) {
            // The refund is priced by SkillTree.cost at refund time, not by what was paid at
            // purchase. Out-of-range and root indices add nothing.
            if (n > 0 && n < kind.nodes().size() && !kind.nodes().get(n).global()) {
                total += SkillTree.cost(player, kind.nodes().get(n));
            }
        }
        return total;
    }

    static boolean refund(ServerPlayer player, ItemStack weapon) {
        // An empty pick list returns false, so no sound plays and the menu is not refreshed. It
        // also guarantees the tag exists for the removal below, since non-empty local picks can
        // only come from a present tag.
        if (SkillTree.kindOf(weapon) == null || localNodes(weapon).length == 0) return false;
        int give = refundLevels(player, weapon);
        weapon.m_41783_().m_128473_(ITEM_KEY); // globals are filtered out of refundLevels above
        player.m_6749_(give);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11998_, SoundSource.PLAYERS, 1.0f, 1.0f);
        return true;
    }

    // ---- Buy-all (one click: unlock every node you can currently afford, in order) ----

    /** What a buy-all would cost {@code [totalCost, count]}. Hidden + global nodes excluded,
     *  same as {@link #buyAll}. */
    public static int[] buyAllCost(Player player, ItemStack weapon) {
        SkillTree.Kind kind = SkillTree.kindOf(weapon);
        int total = 0;
        int count = 0;
        // This is the price of everything still locked in the tree. Prerequisites, affordability
        // and whether the node applies to this piece are not checked.
        if (kind != null) for (int i = 1; i < kind.nodes().size(); i++) {
            SkillTree.Node nd = kind.nodes().get(i);
            // HIDDEN nodes are never included; GLOBAL ones aren't buyable here (mastery unlocks them).
            if (nd.hidden() || nd.global() || unlocked(player, weapon, i)) continue;
            total += SkillTree.cost(player, nd);
            count++;
        }
        return new int[]{total, count};
    }

    /** Spend your levels on every available, affordable node. Loops until a pass buys nothing,
     *  so children opened by a purchase are bought too. */
    static void buyAll(ServerPlayer player, ItemStack weapon) {
        SkillTree.Kind kind = SkillTree.kindOf(weapon);
        if (kind == null) return;
        boolean bought = true;
        // Each pass keeps buying until a pass buys nothing. A purchase can make a node earlier in
        // the list available, for example a child listed before its parent. That child is picked
        // up on the next pass. The loop ends because every purchase removes a node from the
        // available set.
        while (bought) {
            bought = false;
            for (int i = 1; i < kind.nodes().size(); i++) {
                SkillTree.Node nd = kind.nodes().get(i);
                if (nd.hidden() || nd.global()) continue; // hidden and global nodes are not bought here
                if (!available(player, weapon, i)) continue;
                // This cheap pre-check only skips the call; unlock re-checks the cost itself.
                if (player.f_36078_ < SkillTree.cost(player, nd)) continue;
                if (unlock(player, weapon, i)) bought = true;
            }
        }
    }

    // ---- Mastery unlocks (GLOBAL nodes, paid with this weapon type's mastery) ----

    /** Spend {@link #MASTERY_UNLOCK_COST} of this weapon type's mastery to unlock one GLOBAL
     *  node for the player, account-wide. */
    static boolean unlockOnMastery(ServerPlayer player, ItemStack weapon, int index) {
        SkillTree.Kind kind = SkillTree.kindOf(weapon);
        WeaponExp.WeaponType type = WeaponExp.WeaponType.of(weapon);
        // The index comes from a packet, so it is validated before use.
        if (kind == null || type == null || index <= 0 || index >= kind.nodes().size()) return false;
        SkillTree.Node nd = kind.nodes().get(index);
        if (!nd.global() || unlocked(player, weapon, index)) return false;
        if (!forThisPiece(weapon, nd)) return false; // wrong piece: not for sale here
        // When spend fails, nothing has been written yet, so a refused purchase changes nothing.
        if (!WeaponExp.spend(player, type, MASTERY_UNLOCK_COST)) return false; // not enough of this weapon's mastery
        // The pick is written only after the mastery has been spent.
        CompoundTag root = persisted(player);
        CompoundTag all = root.m_128469_(PLAYER_KEY);
        all.m_128385_(kind.id(), with(all.m_128465_(kind.id()), index));
        // Both compounds are written back, so the pick is kept even when either compound was
        // absent before.
        root.m_128365_(PLAYER_KEY, all);
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, root);
        // The client cache is refreshed at once, so the GUI shows the new global pick.
        sync(player);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), BowbashSounds.SKILL_SELECT, SoundSource.PLAYERS, 0.8f, 1.2f);
        return true;
    }

    /** Indices of every GLOBAL node of a kind. */
    public static List<Integer> masteryUnlocks(SkillTree.Kind kind) {
        List<Integer> out = new ArrayList<>();
        for (int i = 1; i < kind.nodes().size(); i++) {
            if (kind.nodes().get(i).global()) out.add(i);
        }
        return out;
    }

    // ---- Sync SERVER → CLIENT ----

    public static void sync(ServerPlayer player) {
        // The array is indexed by Kind ordinal, and the client maps it back the same way. Both
        // sides must share the same Kind order.
        int[][] all = new int[SkillTree.Kind.values().length][];
        for (SkillTree.Kind k : SkillTree.Kind.values()) all[k.ordinal()] = globalNodes(player, k);
        BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), new SkillSyncMessage(all));
    }

    /** SERVER → CLIENT: every kind's global picks, indexed by {@link SkillTree.Kind#ordinal}. */
    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
    public record SkillSyncMessage(int[][] nodes) {
        public static void encode(SkillSyncMessage m, FriendlyByteBuf buf) {
            buf.m_130130_(m.nodes.length);
            for (int[] a : m.nodes) buf.m_130089_(a);
        }

        public static SkillSyncMessage decode(FriendlyByteBuf buf) {
            // At most 64 kinds are read. Each array read is also bounded by 64, so a malformed
            // packet cannot force a huge allocation.
            int[][] all = new int[Math.min(buf.m_130242_(), 64)][];
            for (int i = 0; i < all.length; i++) all[i] = buf.m_130116_(64);
            return new SkillSyncMessage(all);
        }

        public static void handle(SkillSyncMessage m, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            // The cache update runs as enqueued work on the main thread, not on the network thread
            // that decodes the packet.
            c.enqueueWork(() -> {
                for (SkillTree.Kind k : SkillTree.Kind.values()) {
                    // A kind whose ordinal is beyond the sent length keeps its previously cached
                    // value.
                    if (k.ordinal() < m.nodes.length) CLIENT_GLOBAL.put(k, m.nodes[k.ordinal()]);
                }
            });
            c.setPacketHandled(true);
        }

        @SubscribeEvent
        public static void registerMessage(FMLCommonSetupEvent event) {
            BowbashMod.addNetworkMessage(SkillSyncMessage.class, SkillSyncMessage::encode,
                    SkillSyncMessage::decode, SkillSyncMessage::handle);
        }
    }

    /** Re-send the global picks on login and respawn so the client cache is filled
     *  without waiting for the first global unlock. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // This fills the client cache at login; respawn does the same below.
        if (event.getEntity() instanceof ServerPlayer sp) sync(sp);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) sync(sp);
    }

    // ---- GUI → SERVER actions ----

    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
    public record BuyAllMessage() {
        public static void encode(BuyAllMessage msg, FriendlyByteBuf buf) {}

        public static BuyAllMessage decode(FriendlyByteBuf buf) {
            return new BuyAllMessage();
        }

        public static void handle(BuyAllMessage msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            c.enqueueWork(() -> {
                ServerPlayer player = c.getSender();
                // The target is always the stack in slot 0 of the sender's open DummyGuiMenu. With
                // any other menu open, the request is ignored.
                if (player != null && player.f_36096_ instanceof DummyGuiMenu menu) {
                    // buyAll changes that slot stack in place.
                    buyAll(player, menu.m_38853_(0).m_7993_());
                    menu.m_38946_();
                }
            });
            c.setPacketHandled(true);
        }

        @SubscribeEvent
        public static void registerMessage(FMLCommonSetupEvent event) {
            BowbashMod.addNetworkMessage(BuyAllMessage.class, BuyAllMessage::encode, BuyAllMessage::decode, BuyAllMessage::handle);
        }
    }

    /** Request to unlock a node on the item in slot 0 of the open skill menu. */
    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
    public record SkillUnlockMessage(int index) {
        public static void encode(SkillUnlockMessage msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.index);
        }

        public static SkillUnlockMessage decode(FriendlyByteBuf buf) {
            return new SkillUnlockMessage(buf.m_130242_());
        }

        public static void handle(SkillUnlockMessage msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            c.enqueueWork(() -> {
                ServerPlayer player = c.getSender();
                if (player == null || !(player.f_36096_ instanceof DummyGuiMenu menu)) return;
                // The menu is refreshed only when a pick was actually bought.
                if (unlock(player, menu.m_38853_(0).m_7993_(), msg.index)) menu.m_38946_();
            });
            c.setPacketHandled(true);
        }

        @SubscribeEvent
        public static void registerMessage(FMLCommonSetupEvent event) {
            BowbashMod.addNetworkMessage(SkillUnlockMessage.class, SkillUnlockMessage::encode, SkillUnlockMessage::decode, SkillUnlockMessage::handle);
        }
    }

    /** The REFUND button: strip the menu item's local skills and return the levels.
     *  Globals stay. */
    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
    public record SkillRefundMessage() {
        public static void encode(SkillRefundMessage msg, FriendlyByteBuf buf) {}

        public static SkillRefundMessage decode(FriendlyByteBuf buf) {
            return new SkillRefundMessage();
        }

        public static void handle(SkillRefundMessage msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            c.enqueueWork(() -> {
                ServerPlayer player = c.getSender();
                if (player == null || !(player.f_36096_ instanceof DummyGuiMenu menu)) return;
                // The menu is refreshed only when something was refunded.
                if (refund(player, menu.m_38853_(0).m_7993_())) menu.m_38946_();
            });
            c.setPacketHandled(true);
        }

        @SubscribeEvent
        public static void registerMessage(FMLCommonSetupEvent event) {
            BowbashMod.addNetworkMessage(SkillRefundMessage.class, SkillRefundMessage::encode, SkillRefundMessage::decode, SkillRefundMessage::handle);
        }
    }

    /** Buy one GLOBAL (account-wide, mastery-gated) skill with this weapon's mastery. The
     *  server ({@link #unlockOnMastery}) re-runs every check, so a crafted packet can't
     *  unlock anything early. */
    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
    public record MasteryUnlockMessage(int index) {
        public static void encode(MasteryUnlockMessage msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.index);
        }

        public static MasteryUnlockMessage decode(FriendlyByteBuf buf) {
            return new MasteryUnlockMessage(buf.m_130242_());
        }

        public static void handle(MasteryUnlockMessage msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            c.enqueueWork(() -> {
                ServerPlayer player = c.getSender();
                if (player == null || !(player.f_36096_ instanceof DummyGuiMenu menu)) return;
                // All checks are repeated in unlockOnMastery; the menu is refreshed only on
                // success.
                if (unlockOnMastery(player, menu.m_38853_(0).m_7993_(), msg.index)) menu.m_38946_();
            });
            c.setPacketHandled(true);
        }

        @SubscribeEvent
        public static void registerMessage(FMLCommonSetupEvent event) {
            BowbashMod.addNetworkMessage(MasteryUnlockMessage.class, MasteryUnlockMessage::encode, MasteryUnlockMessage::decode, MasteryUnlockMessage::handle);
        }
    }

    // ---- Helpers ----

    /** The skill KIND of whatever Bowbash weapon the player is holding, or {@code null}. */
    @Nullable
    public static SkillTree.Kind heldKind(Player player) {
        // The main-hand stack is read, so an item held only in the off hand gives its own kind or
        // null.
        return SkillTree.kindOf(player.m_21205_());
    }
}
