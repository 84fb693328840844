package net.mcreator.bowbash.mastery;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.armor.ChainmailArmor;
import net.mcreator.bowbash.armor.Gauntlets;
import net.mcreator.bowbash.armor.HeavyArmor;
import net.mcreator.bowbash.armor.Shields;
import net.mcreator.bowbash.axe.ThrownAxe;
import net.mcreator.bowbash.client.LevelUpGlow;
import net.mcreator.bowbash.crossbow.CrossbowMechanics;
import net.mcreator.bowbash.dummy.TrainingDummy;
import net.mcreator.bowbash.item.ArbalestItem;
import net.mcreator.bowbash.item.BowClass;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.item.DaggerItem;
import net.mcreator.bowbash.item.HeavyCrossbowItem;
import net.mcreator.bowbash.item.LongswordItem;
import net.mcreator.bowbash.item.ThrowingAxeItem;
import net.mcreator.bowbash.item.WaraxeItem;
import net.mcreator.bowbash.item.ZweihanderItem;
import net.mcreator.bowbash.world.inventory.DummyGuiMenu;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Per-class weapon progression: hits, kills, shield blocks and hits taken in
 * armour bank exp in the class used, which levels up on a quadratic curve.
 * Progress persists on the player, is synced to the client, and levels can be
 * spent.
 */
@Mod.EventBusSubscriber(modid = BowbashMod.MODID)
public final class WeaponExp {

	/** Per-class progression. id is the save key; keep stable. */
	public enum WeaponType {
		/**
		 * Order matters here. ranged() and crossbow() test ordinal ranges, and WeaponExpMessage
		 * sends the ordinal, so client and server must share one order, and only ranged classes
		 * may sit between BOW and ARBALEST.
		 */
		DAGGER, SWORD, LONGSWORD, ZWEIHANDER, BOW, SHORTBOW, LONGBOW, CROSSBOW,
		HEAVY_CROSSBOW, ARBALEST, GAUNTLET, SHIELD, WARAXE, THROWING_AXE, ARMOR, HEAVY_ARMOR,
		AXE, CHAINMAIL, STUDDED, TRIDENT;

		/**
		 * The save key comes from the constant name, so renaming a constant orphans its stored
		 * progress.
		 */
		public String id() {
			return name().toLowerCase(Locale.ROOT);
		}

		public boolean ranged() {
			return ordinal() >= BOW.ordinal() && ordinal() <= ARBALEST.ordinal();
		}

		public boolean crossbow() {
			return ordinal() >= CROSSBOW.ordinal() && ordinal() <= ARBALEST.ordinal();
		}

		/** Class of a weapon, shield or armour stack; null if it has none. */
		@Nullable
		public static WeaponType of(ItemStack stack) {
			// First match wins, so keep narrower item checks above broader ones such as ArmorItem,
			// SwordItem and CrossbowItem.
			if (Gauntlets.tierOf(stack) != null)
				return GAUNTLET;
			if (stack.m_41720_() instanceof WaraxeItem)
				return WARAXE;
			if (stack.m_41720_() instanceof ThrowingAxeItem)
				return THROWING_AXE;
			// Items that are both axe and sword fall through to the sword checks below.
			if (stack.m_41720_() instanceof AxeItem && !(stack.m_41720_() instanceof SwordItem))
				return AXE;
			if (stack.m_41720_() instanceof TridentItem)
				return TRIDENT;
			if (Shields.tierOf(stack) != null)
				return SHIELD;
			if (stack.m_41720_() instanceof HeavyArmor.HeavyArmorItem)
				return HEAVY_ARMOR; // before the generic ARMOR case
			if (ChainmailArmor.studded(stack))
				return STUDDED;
			if (ChainmailArmor.chainmail(stack))
				return CHAINMAIL;
			if (stack.m_41720_() instanceof ArmorItem)
				return ARMOR;
			if (stack.m_41720_() instanceof ZweihanderItem)
				return ZWEIHANDER;
			if (stack.m_41720_() instanceof LongswordItem)
				return LONGSWORD;
			if (stack.m_41720_() instanceof DaggerItem)
				return DAGGER;
			if (stack.m_41720_() instanceof SwordItem)
				return SWORD;
			if (stack.m_41720_() instanceof ArbalestItem)
				return ARBALEST;
			if (stack.m_41720_() instanceof HeavyCrossbowItem)
				return HEAVY_CROSSBOW;
			if (stack.m_41720_() instanceof CrossbowItem)
				return CROSSBOW;
			BowbashBowItem.BowStats bow = BowbashBowItem.statsOf(stack);
			if (bow == null)
				return null;
			// SHORTBOW maps to SHORTBOW, HEAVY to LONGBOW, and any other bow class to plain BOW.
			return bow.getBowClass() == BowClass.SHORTBOW ? SHORTBOW
					: bow.getBowClass() == BowClass.HEAVY ? LONGBOW : BOW;
		}
	}

	public record Progress(int level, float exp) {
		public int needed() {
			return WeaponExp.needed(level);
		}
	}

	/** Exp needed to leave level 0. */
	private static final int BASE_NEEDED = 50;
	/**
	 * The level curve: needed(level) = SQUARED * level^2 - LINEAR * level +
	 * BASE_NEEDED.
	 */
	private static final int LINEAR = 5;
	private static final int SQUARED = 6;
	/**
	 * Exp per kill/hit, scaled by how fast the weapon delivers blows relative to
	 * REFERENCE_SPEED - see speedScale.
	 */
	private static final float KILL_EXP = 3f;
	private static final float HIT_EXP = 3f;
	private static final float REFERENCE_SPEED = 1.6f;

	private WeaponExp() {
	}

	/** Exp needed to go from level to level + 1. */
	public static int needed(int level) {
		// Worked values: needed(0) = 50, needed(1) = 51, needed(2) = 64, needed(10) = 600. No
		// integer level needs less than 50, so the loop in add() always ends for finite exp. Above
		// level 18918 the int arithmetic overflows.
		return SQUARED * level * level - LINEAR * level + BASE_NEEDED;
	}

	private static CompoundTag persisted(Player player) {
		// Stored under the persisted tag so progress survives death. onRespawn resyncs the client.
		return player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
	}

	/** Client view, synced by WeaponExpMessage. */
	private static final Map<WeaponType, Progress> CLIENT = new EnumMap<>(WeaponType.class);
	/** Client view, synced by WeaponExpMessage: each weapon's mastery rank. */
	private static final Map<WeaponType, Integer> CLIENT_MASTERY = new EnumMap<>(WeaponType.class);

	public static Progress get(Player player, WeaponType type) {
		// The client reads the synced copy. A class not yet synced reads as level 0 with no exp.
		if (player.m_9236_().m_5776_())
			return CLIENT.getOrDefault(type, new Progress(0, 0f));
		CompoundTag prog = persisted(player).m_128469_("bowbash_weapon_exp").m_128469_(type.id());
		// Missing keys read as 0, so an untouched class starts at level 0 with 0 exp.
		return new Progress(prog.m_128451_("Level"), prog.m_128457_("Exp"));
	}

	private static void set(ServerPlayer player, WeaponType type, Progress progress) {
		CompoundTag root = persisted(player);
		CompoundTag all = root.m_128469_("bowbash_weapon_exp");
		CompoundTag entry = all.m_128469_(type.id());
		entry.m_128405_("Level", progress.level());
		entry.m_128350_("Exp", progress.exp());
		// When a key was missing, the child tag read above is new and not yet attached. Each level
		// is put back here, or a first-time entry would be lost.
		all.m_128365_(type.id(), entry);
		root.m_128365_("bowbash_weapon_exp", all);
		player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, root);
		sync(player, type);
	}

	/** Mastery rank of a weapon class; 0 when none is stored. */
	public static int masteryRank(Player player, WeaponType type) {
		if (player.m_9236_().m_5776_())
			return CLIENT_MASTERY.getOrDefault(type, 0);
		return persisted(player).m_128469_("bowbash_weapon_exp").m_128469_(type.id()).m_128451_("Mastery");
	}

	/** Sets a mastery rank and syncs it to the player. */
	static void setMasteryRank(ServerPlayer player, WeaponType type, int rank) {
		CompoundTag root = persisted(player);
		CompoundTag all = root.m_128469_("bowbash_weapon_exp");
		CompoundTag entry = all.m_128469_(type.id());
		entry.m_128405_("Mastery", rank);
		all.m_128365_(type.id(), entry);
		root.m_128365_("bowbash_weapon_exp", all);
		player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, root);
		sync(player, type);
	}

	/** Can spend N levels (creative bypasses). */
	public static boolean canAfford(Player player, WeaponType type, int levels) {
		return player.m_150110_().f_35937_ || get(player, type).level() >= levels;
	}

	/** Takes levels off a class; false if it has too few. */
	public static boolean spend(ServerPlayer player, WeaponType type, int levels) {
		// A zero or negative cost succeeds without changing anything.
		if (player.m_150110_().f_35937_ || levels <= 0)
			return true; // creative pays nothing
		Progress progress = get(player, type);
		if (progress.level() < levels)
			return false;
		set(player, type, new Progress(progress.level() - levels, progress.exp()));
		return true;
	}

	/** Banks exp in a class, playing a sound on level up. */
	public static void add(ServerPlayer player, WeaponType type, float amount) {
		// Nothing is banked while the feature is off or for non-positive amounts.
		if (!Features.on(Features.Feature.WEAPON_EXP) || amount <= 0)
			return;
		Progress progress = get(player, type);
		int level = progress.level();
		float exp = progress.exp() + amount;
		boolean up = false;
		// Example: level 0 with 40 exp, add 70. 110 - 50 = 60 at level 1, then 60 - 51 = 9 at
		// level 2, and it stops since 9 < 64. The sound plays once however many levels are gained.
		while (exp >= needed(level)) { // carry the overflow: big hits level fast
			exp -= needed(level);
			level++;
			up = true;
		}
		set(player, type, new Progress(level, exp));
		if (up)
			player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					SoundEvents.f_12275_, SoundSource.PLAYERS, 0.6f, 0.6f);
	}

	/**
	 * Which class a player-caused hit counts for: a thrown axe, the held weapon
	 * for melee, or a ranged weapon in either hand for projectiles. Null otherwise.
	 */
	@Nullable
	private static WeaponType weaponOf(DamageSource source, ServerPlayer player) {
		// This is checked before the melee test because for a thrown axe the direct entity is the
		// axe, not the player.
		if (source.m_7640_() instanceof ThrownAxe)
			return WeaponType.THROWING_AXE;
		if (source.m_7640_() == player) { // melee: the held weapon trained the hit
			WeaponType held = WeaponType.of(player.m_21205_());
			return held == WeaponType.SHIELD ? null : held; // shield swings don't count
		}
		if (source.m_7640_() instanceof Projectile) // ranged: whichever hand holds a ranged weapon
			for (ItemStack stack : new ItemStack[]{player.m_21205_(), player.m_21206_()}) {
				WeaponType type = WeaponType.of(stack);
				if (type != null && type.ranged())
					return type;
			}
		return null;
	}

	/**
	 * Damage of a full hit with the class's weapon, used to normalise exp: attack
	 * damage for melee, the bow or crossbow's own formula for ranged. At least 1.
	 */
	private static float weaponDamage(ServerPlayer player, WeaponType type) {
		float max;
		if (type == WeaponType.THROWING_AXE)
			max = THROWN_AXE_REFERENCE;
		else if (!type.ranged()) {
			max = (float) player.m_21133_(Attributes.f_22281_);
		} else {
			// Uses the main hand when it holds this class, otherwise the off hand, matching the
			// hand weaponOf() chose.
			ItemStack weapon = WeaponType.of(player.m_21205_()) == type
					? player.m_21205_()
					: player.m_21206_();
			if (type.crossbow())
				max = 2f * CrossbowMechanics.boltVelocity(weapon)
						* (float) CrossbowMechanics.boltDamageMultiplier(weapon);
			else {
				BowbashBowItem.BowStats bow = BowbashBowItem.statsOf(weapon);
				// A stack without bow stats counts as 6 damage.
				max = bow == null ? 6f : 2f * bow.getVelocity() * (float) bow.getDamageMultiplier();
			}
		}
		// The floor of 1 keeps the divisions in onDamage and onDeath finite when damage is zero or
		// tiny.
		return Math.max(1f, max);
	}

	/** Blocked damage worth one full hit. */
	private static final float BLOCK_REFERENCE = 4f;
	/** Full-hit damage of a thrown axe. */
	private static final float THROWN_AXE_REFERENCE = 7f;

	/**
	 * Slower melee weapons earn more per hit, faster ones less; the sqrt keeps the
	 * spread moderate.
	 */
	private static float speedScale(ServerPlayer player, WeaponType type) {
		if (type.ranged())
			return 1f; // ranged classes aren't scaled
		float speed = (float) player.m_21133_(Attributes.f_22283_);
		// Example: speed 1.6 gives 1, 0.8 gives about 1.41, and 4 gives about 0.63. A non-positive
		// speed falls back to 1 instead of dividing by zero.
		return speed <= 0 ? 1f : (float) Math.sqrt(REFERENCE_SPEED / speed);
	}

	/** Training dummies, armour stands and the player themself give no exp. */
	private static boolean earnsFrom(LivingEntity victim, ServerPlayer killer) {
		return !(victim instanceof TrainingDummy)
				&& !(victim instanceof ArmorStand)
				&& victim != killer;
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onDamage(LivingDamageEvent event) {
		// LOWEST priority so the amount read is final after other handlers change it. Only hits
		// whose causing entity is a server player count.
		if (!(event.getSource().m_7639_() instanceof ServerPlayer player)
				|| !earnsFrom(event.getEntity(), player))
			return;
		WeaponType type = weaponOf(event.getSource(), player);
		// Per blow, capped at the health the target had left; kills pay extra in onDeath.
		if (type != null)
			add(player, type, Math.min(event.getAmount(), event.getEntity().m_21223_())
					/ weaponDamage(player, type) * HIT_EXP * speedScale(player, type));
	}

	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || !earnsFrom(event.getEntity(), player))
			return;
		WeaponType type = weaponOf(event.getSource(), player);
		// A kill pays a fixed bonus plus the target's max health measured in full hits.
		if (type != null)
			add(player, type, (KILL_EXP + event.getEntity().m_21233_() / weaponDamage(player, type))
					* speedScale(player, type));
	}

	// --- Defence: the worn armour class trains on hits taken from living attackers ---

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onWearerHurt(LivingDamageEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)
				|| !(event.getSource().m_7639_() instanceof LivingEntity attacker) || !earnsFrom(attacker, player))
			return;
		WeaponType type = Mastery.armorType(player);
		if (type != null)
			add(player, type, Math.min(event.getAmount(), player.m_21223_()) / 4f * HIT_EXP);
	}

	// --- Defence: blocks train the shield they were blocked with ---

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onBlock(ShieldBlockEvent event) {
		if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)
				|| !(event.getDamageSource().m_7639_() instanceof LivingEntity attacker) || !earnsFrom(attacker, player)
				|| WeaponType.of(player.m_21211_()) != WeaponType.SHIELD)
			return;
		// Per blow: BLOCK_REFERENCE blocked damage is worth one full hit.
		add(player, WeaponType.SHIELD, event.getBlockedDamage() / BLOCK_REFERENCE * KILL_EXP);
	}

	// --- Sync: the client keeps a copy of each class's progress ---

	static void sync(ServerPlayer player, WeaponType type) {
		Progress progress = get(player, type);
		BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player),
				new WeaponExpMessage(type.ordinal(), progress.level(), progress.exp(), masteryRank(player, type)));
	}

	private static void syncAll(ServerPlayer player) {
		for (WeaponType type : WeaponType.values())
			sync(player, type);
	}

	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			syncAll(player);
	}

	@SubscribeEvent
	public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			syncAll(player);
	}

	/** Sends one class's progress and mastery rank to the client. */
	@Mod.EventBusSubscriber(modid = BowbashMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
	public record WeaponExpMessage(int type, int level, float exp, int mastery) {

		public static void encode(WeaponExpMessage message, FriendlyByteBuf buffer) {
			// Field order must match decode(): type, level, exp, mastery.
			buffer.m_130130_(message.type);
			buffer.m_130130_(message.level);
			buffer.writeFloat(message.exp);
			buffer.m_130130_(message.mastery);
		}

		public static WeaponExpMessage decode(FriendlyByteBuf buffer) {
			return new WeaponExpMessage(buffer.m_130242_(), buffer.m_130242_(), buffer.readFloat(),
					buffer.m_130242_());
		}

		public static void handle(WeaponExpMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			context.enqueueWork(() -> {
				// An index outside this side's enum is dropped instead of throwing.
				if (message.type < 0 || message.type >= WeaponType.values().length)
					return;
				// A level gain over the known value starts the glow effect.
				Progress before = CLIENT.get(WeaponType.values()[message.type]);
				// With no entry yet this is the first sync after login, so the syncAll() burst on
				// login starts no glow.
				if (before != null && message.level > before.level())
					DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
							() -> () -> LevelUpGlow.start(WeaponType.values()[message.type]));
				CLIENT.put(WeaponType.values()[message.type], new Progress(message.level, message.exp));
				CLIENT_MASTERY.put(WeaponType.values()[message.type], message.mastery);
			});
			context.setPacketHandled(true);
		}

		@SubscribeEvent
		public static void registerMessage(FMLCommonSetupEvent event) {
			BowbashMod.addNetworkMessage(WeaponExpMessage.class, WeaponExpMessage::encode, WeaponExpMessage::decode,
					WeaponExpMessage::handle);
		}
	}

	/** Dummy GUI convert button: trades one level of the slotted item's class for a vanilla experience level. */
	@Mod.EventBusSubscriber(modid = BowbashMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
	public record ConvertLevelMessage() {
		public static void encode(ConvertLevelMessage m, FriendlyByteBuf b) {
		}

		public static ConvertLevelMessage decode(FriendlyByteBuf b) {
			return new ConvertLevelMessage();
		}

		public static void handle(ConvertLevelMessage m, Supplier<NetworkEvent.Context> ctx) {
			NetworkEvent.Context context = ctx.get();
			context.enqueueWork(() -> {
				ServerPlayer player = context.getSender();
				// Acts only while the sender has the dummy GUI open. The item in slot 0 decides
				// which class pays.
				if (player == null || !(player.f_36096_ instanceof DummyGuiMenu menu))
					return;
				WeaponType type = WeaponType.of(menu.m_38853_(0).m_7993_());
				// The level check stays separate from spend() because spend() lets creative
				// through for free. Here creative still needs one level, though it is not taken.
				if (type != null && get(player, type).level() >= 1 && spend(player, type, 1)) {
					player.m_6749_(1);
					player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.6f, 1.0f);
				}
			});
			context.setPacketHandled(true);
		}

		@SubscribeEvent
		public static void registerMessage(FMLCommonSetupEvent event) {
			BowbashMod.addNetworkMessage(ConvertLevelMessage.class, ConvertLevelMessage::encode, ConvertLevelMessage::decode, ConvertLevelMessage::handle);
		}
	}
}
