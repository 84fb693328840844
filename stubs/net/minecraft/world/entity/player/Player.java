// Stand-in for Minecraft's Player: only what bowbash calls.
package net.minecraft.world.entity.player;

import net.minecraft.sounds.SoundEvents;
import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingGetProjectileEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class Player extends LivingEntity {
	public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
	private final GameProfile gameProfile;
	private final Inventory inventory = new Inventory(this);
	private final Abilities abilities = new Abilities();
	private final FoodData foodData = new FoodData();
	private final ItemCooldowns cooldowns = new ItemCooldowns();
	/** The player's own menu: the inventory, open whenever no other menu is. Slot i is inventory slot i (0-8 the hotbar). */
	public final AbstractContainerMenu f_36095_ = new AbstractContainerMenu(null, 0) {
		{
			// Minecraft's player menu also has crafting, armour and off-hand slots, puts the
			// hotbar at menu slots 36-44 and moves stacks on shift-click; here menu slot i is
			// inventory slot i and shift-click moves nothing.
			for (int i = 0; i < 36; i++)
				m_38897_(new net.minecraft.world.inventory.Slot(inventory, i, 8 + i % 9 * 18, i < 9 ? 142 : 84 + (i / 9 - 1) * 18));
		}

		@Override
		public boolean m_6875_(Player player) {
			return true;
		}

		@Override
		public ItemStack m_7648_(Player player, int index) {
			return ItemStack.f_41583_;
		}
	};
	public AbstractContainerMenu f_36096_ = this.f_36095_;
	public int f_36078_;
	public int f_36079_;
	public float f_36080_;
	public int f_36101_;
	private int attackStrengthTicker;
	private final Map<Stat<?>, Integer> stats = new HashMap<>();

	public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
		super(EntityType.f_20532_, level);
		this.gameProfile = profile;
		this.m_20084_(profile.getId());
		this.eyeHeight = 1.62F;
		this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
	}

	public static AttributeSupplier.Builder m_36340_() {
		return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_);
	}

	@Override
	public void m_8119_() {
		MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
		if (this.f_36101_ > 0)
			this.f_36101_--;
		// Minecraft also restarts this counter when the main-hand item changes to a different
		// item; this stub never does.
		this.attackStrengthTicker++;
		this.cooldowns.m_41518_();
		super.m_8119_();
		// The inventory ticks its items, each with its slot in its own list and whether it is selected.
		for (List<ItemStack> items : List.of(this.inventory.f_35974_, this.inventory.f_35975_, this.inventory.f_35976_))
			for (int slot = 0; slot < items.size(); slot++)
				if (!items.get(slot).m_41619_())
					items.get(slot).m_41720_().m_6883_(items.get(slot), this.m_9236_(), this, slot, this.inventory.f_35977_ == slot);
		if (!this.m_9236_().m_5776_()) {
			this.foodData.m_38710_(this);
			if (this.f_36096_ != this.f_36095_ && !this.f_36096_.m_6875_(this))
				this.m_6915_();
			this.f_36096_.m_38946_();
		}
		if (this.m_6084_() && !this.m_5833_())
			for (Entity touched : this.m_9236_().m_45933_(this, this.m_20191_().m_82400_(1.0)))
				if (!touched.m_213877_())
					touched.m_6123_(this);
		MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
	}

	// Back to the player's own menu; the closed one returns its carried stack.
	public void m_6915_() {
		if (this.f_36096_ != this.f_36095_)
			this.f_36096_.m_6877_(this);
		this.f_36096_ = this.f_36095_;
	}

	public GameProfile m_36316_() {
		return this.gameProfile;
	}

	@Override
	public String m_6302_() {
		return this.gameProfile.getName();
	}

	public Inventory m_150109_() {
		return this.inventory;
	}

	public Abilities m_150110_() {
		return this.abilities;
	}

	public Abilities getAbilities() {
		return m_150110_();
	}

	public FoodData getFoodData() {
		return this.foodData;
	}

	public ItemCooldowns m_36335_() {
		return this.cooldowns;
	}

	public boolean m_7500_() {
		return this.abilities.f_35937_;
	}

	public boolean isCreative() {
		return m_7500_();
	}

	public boolean m_36326_() {
		return this.abilities.f_35938_;
	}

	public float m_36336_() {
		return (float) this.m_21133_(Attributes.f_22286_);
	}

	@Override
	public boolean m_6673_(DamageSource source) {
		// Minecraft checks the ability flag in hurt instead, and here grants immunity to drowning,
		// falling, fire and freezing when their game rules are off; this stub ignores those rules.
		return super.m_6673_(source) || this.abilities.f_35934_ && !source.m_269533_(DamageTypeTags.f_268738_);
	}

	public boolean m_36337_() {
		return this.abilities.f_35937_ && this.m_20310_(2);
	}

	public boolean m_36341_() {
		return this.m_6144_();
	}

	public void m_36246_(Stat<?> stat) {
		this.stats.merge(stat, 1, Integer::sum);
	}

	// Shown above the hotbar (overlay) or in chat on the client; the stand-in shows nothing.
	public void m_5661_(Component message, boolean overlay) {
	}

	/**
	 * Always true here; Minecraft refuses when both players are on one team that forbids friendly
	 * fire.
	 */
	public boolean m_7099_(Player other) {
		return true;
	}

	@Override
	public SoundSource m_5720_() {
		return SoundSource.PLAYERS;
	}

	// Only this player would hear it; the stand-in plays no sound.
	public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	// Equipment lives in the inventory.
	@Override
	public ItemStack m_6844_(EquipmentSlot slot) {
		return switch (slot) {
			case MAINHAND -> this.inventory.m_36056_();
			case OFFHAND -> this.inventory.f_35976_.get(0);
			default -> this.inventory.f_35975_.get(slot.m_20749_());
		};
	}

	// Each armour piece worn loses a quarter of the hit (at least 1) in durability.
	@Override
	protected void m_6472_(DamageSource source, float amount) {
		if (amount <= 0.0F)
			return;
		for (ItemStack piece : this.inventory.f_35975_)
			if (piece.m_41720_() instanceof net.minecraft.world.item.ArmorItem)
				piece.m_41622_((int) Math.max(1.0F, amount / 4.0F), this, player -> {
				});
	}

	@Override
	public void m_8061_(EquipmentSlot slot, ItemStack stack) {
		this.m_181122_(stack);
		ItemStack old = this.m_6844_(slot);
		switch (slot) {
			case MAINHAND -> this.inventory.f_35974_.set(this.inventory.f_35977_, stack);
			case OFFHAND -> this.inventory.f_35976_.set(0, stack);
			default -> this.inventory.f_35975_.set(slot.m_20749_(), stack);
		}
		this.m_238392_(slot, old, stack);
	}

	@Override
	public Iterable<ItemStack> m_6168_() {
		return this.inventory.f_35975_;
	}

	// A dead player drops the whole inventory.
	@Override
	protected void m_5907_() {
		// Minecraft skips this under the keepInventory game rule and destroys curse-of-vanishing
		// items first; this stub drops everything.
		for (int i = 0; i < this.inventory.m_6643_(); i++)
			this.m_19983_(this.inventory.m_8016_(i));
	}

	// Experience
	public void m_6756_(int points) {
		this.f_36080_ += (float) points / this.m_36323_();
		this.f_36079_ = Math.max(0, this.f_36079_ + points);
		while (this.f_36080_ < 0.0F) {
			float gone = this.f_36080_ * this.m_36323_();
			if (this.f_36078_ > 0) {
				this.m_6749_(-1);
				this.f_36080_ = 1.0F + gone / this.m_36323_();
			} else {
				this.m_6749_(-1);
				this.f_36080_ = 0.0F;
			}
		}
		while (this.f_36080_ >= 1.0F) {
			this.f_36080_ = (this.f_36080_ - 1.0F) * this.m_36323_();
			this.m_6749_(1);
			this.f_36080_ /= this.m_36323_();
		}
	}

	/**
	 * Minecraft also plays the level-up sound on reaching a level that is a multiple of five; this
	 * stub plays none.
	 */
	public void m_6749_(int levels) {
		this.f_36078_ += levels;
		if (this.f_36078_ < 0) {
			this.f_36078_ = 0;
			this.f_36080_ = 0.0F;
			this.f_36079_ = 0;
		}
	}

	public int m_36323_() {
		return this.f_36078_ >= 30 ? 112 + (this.f_36078_ - 30) * 9 : this.f_36078_ >= 15 ? 37 + (this.f_36078_ - 15) * 5 : 7 + this.f_36078_ * 2;
	}

	@Override
	public int m_213860_() {
		// Minecraft gives 0 under keepInventory or for a spectator; this stub does not check.
		return Math.min(this.f_36078_ * 7, 100);
	}

	// Attacking
	public float m_36333_() {
		return (float) (1.0 / this.m_21133_(Attributes.f_22283_) * 20.0);
	}

	public float m_36403_(float partialTick) {
		return Math.max(0.0F, Math.min(1.0F, (this.attackStrengthTicker + partialTick) / this.m_36333_()));
	}

	public void m_36334_() {
		this.attackStrengthTicker = 0;
	}

	// A melee hit: attack event, damage scaled by the attack strength, critical hit event, knockback.
	public void m_5706_(Entity target) {
		if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target)) || !target.m_6097_())
			return;
		ItemStack weapon = this.m_21205_();
		float damage = (float) this.m_21133_(Attributes.f_22281_);
		float bonus = target instanceof LivingEntity living ? EnchantmentHelper.m_44833_(weapon, living.m_6336_()) : EnchantmentHelper.m_44833_(weapon, net.minecraft.world.entity.MobType.f_21640_);
		float strength = this.m_36403_(0.5F);
		damage *= 0.2F + strength * strength * 0.8F;
		bonus *= strength;
		this.m_36334_();
		if (damage <= 0.0F && bonus <= 0.0F)
			return;
		boolean charged = strength > 0.9F;
		// Minecraft also denies this critical while blinded, and its attack adds Knockback
		// enchantment levels, sword sweeps and Fire Aspect, none of which this stub does.
		boolean vanillaCrit = charged && this.f_19789_ > 0.0F && !this.m_20096_() && !this.m_6147_() && !this.m_20069_() && !this.m_20159_() && target instanceof LivingEntity && !this.m_20142_();
		CriticalHitEvent crit = new CriticalHitEvent(this, target, vanillaCrit ? 1.5F : 1.0F, vanillaCrit);
		MinecraftForge.EVENT_BUS.post(crit);
		boolean critical = crit.getResult() == Event.Result.ALLOW || vanillaCrit && crit.getResult() == Event.Result.DEFAULT;
		if (critical)
			damage *= crit.getDamageModifier();
		damage += bonus;
		int knockback = charged && this.m_20142_() ? 1 : 0;
		// The attack sounds play where the attacker stands.
		if (knockback > 0)
			this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.PLAYERS, 1.0F, 1.0F);
		if (!target.m_6469_(this.m_269291_().m_269075_(this), damage))
			return;
		this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), critical ? SoundEvents.PLAYER_ATTACK_CRIT
				: charged ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_WEAK, SoundSource.PLAYERS, 1.0F, 1.0F);
		if (knockback > 0 && target instanceof LivingEntity living) {
			double yaw = this.m_146908_() * Math.PI / 180.0;
			living.m_147240_(knockback * 0.5, Math.sin(yaw), -Math.cos(yaw));
			this.m_20256_(this.m_20184_().m_82542_(0.6, 1.0, 0.6));
			this.m_6858_(false);
		}
		if (critical)
			this.m_5700_(target);
		if (bonus > 0.0F)
			this.m_5704_(target);
		if (target instanceof LivingEntity living) {
			weapon.m_41640_(living, this);
			EnchantmentHelper.m_44823_(living, this);
			EnchantmentHelper.m_44896_(this, living);
		}
		this.foodData.m_38703_(0.1F);
	}

	// Critical-hit and magic-hit particles; the stand-in draws none.
	public void m_5700_(Entity target) {
	}

	public void crit(Entity target) {
		m_5700_(target);
	}

	public void m_5704_(Entity target) {
	}

	// A shield hit by an axe goes on a 100-tick cooldown and is lowered.
	public void m_36384_(boolean sprinting) {
		// Minecraft does this only by chance (25%, plus 75% when the sprinting argument is true);
		// this stub always does.
		if (this.m_21211_().m_41619_())
			return;
		this.cooldowns.m_41524_(this.m_21211_().m_41720_(), 100);
		this.m_5810_();
	}

	// Ammunition: an arrow (or, for a crossbow, a firework) held in a hand, else the first arrow in
	// the inventory, else (with instabuild) a new arrow. The projectile event has the last word.
	@Override
	public ItemStack m_6298_(ItemStack weapon) {
		if (!(weapon.m_41720_() instanceof ProjectileWeaponItem))
			return ItemStack.f_41583_;
		boolean crossbow = weapon.m_41720_() instanceof CrossbowItem;
		ItemStack found = ItemStack.f_41583_;
		for (ItemStack held : List.of(this.m_21206_(), this.m_21205_()))
			if (found.m_41619_() && (held.m_41720_() instanceof ArrowItem || crossbow && held.m_150930_(Items.f_42688_)))
				found = held;
		for (int i = 0; found.m_41619_() && i < this.inventory.m_6643_(); i++)
			if (this.inventory.m_8020_(i).m_41720_() instanceof ArrowItem)
				found = this.inventory.m_8020_(i);
		if (found.m_41619_() && this.abilities.f_35937_)
			found = new ItemStack(Items.f_42412_);
		LivingGetProjectileEvent event = new LivingGetProjectileEvent(this, weapon, found);
		MinecraftForge.EVENT_BUS.post(event);
		return event.getProjectileItemStack();
	}
}
