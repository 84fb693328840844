// Stand-in for Minecraft's LivingEntity: only what bowbash calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;

public abstract class LivingEntity extends Entity {
	private static final AttributeModifier SPEED_MODIFIER_SPRINTING = new AttributeModifier(UUID.fromString("662A6B8D-DA3E-4C1C-8813-96EA6097278D"), "Sprinting speed boost", 0.3, AttributeModifier.Operation.MULTIPLY_TOTAL);
	private final AttributeMap attributes;
	private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
	private float health;
	private float absorptionAmount;
	private float lastHurt;
	protected boolean dead;
	private LivingEntity lastHurtByMob;
	private int lastHurtByMobTimestamp;
	protected ItemStack useItem = ItemStack.f_41583_;
	protected int useItemRemaining;
	private InteractionHand usedHand = InteractionHand.MAIN_HAND;
	protected HumanoidArm mainArm = HumanoidArm.RIGHT;
	public float f_20883_, f_20884_, f_20885_, f_20886_;
	public float f_20920_, f_20921_;
	public float f_20900_, f_20901_, f_20902_;
	public boolean f_20911_;
	public InteractionHand f_20912_;
	public int f_20913_;
	public int f_20916_, f_20917_;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
		this.health = this.m_21233_();
	}

	public static AttributeSupplier.Builder m_21183_() {
		return new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
	}

	// Ticking
	@Override
	public void m_8119_() {
		if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this)))
			return;
		super.m_8119_();
		this.updatingUsingItem();
		if (!this.m_9236_().m_5776_())
			this.detectEquipmentUpdates();
		this.tickEffects();
		if (this.f_20916_ > 0)
			this.f_20916_--;
		if (this.iframes() > 0)
			this.setIframes(this.iframes() - 1);
		this.updateSwingTime();
		this.f_20884_ = this.f_20883_;
		this.f_20886_ = this.f_20885_;
		if (this.lastHurtByMob != null && (!this.lastHurtByMob.m_6084_() || this.f_19797_ - this.lastHurtByMobTimestamp > 100))
			this.lastHurtByMob = null;
		if (this.m_21224_())
			return;
		this.m_8107_();
	}

	// Movement from the input (f_20900_ sideways, f_20902_ forwards), gravity and drag, where this side
	// moves the entity (a client copy is moved by the server's updates).
	public void m_8107_() {
		if (!this.isControlledByLocalInstance())
			return;
		// Minecraft first scales the sideways and forward input by 0.98 and handles jumping here;
		// this stub does neither.
		this.m_7023_(new Vec3(this.f_20900_, this.f_20901_, this.f_20902_));
		this.m_6138_();
	}

	public boolean isControlledByLocalInstance() {
		return !this.m_9236_().m_5776_();
	}

	public void m_7023_(Vec3 input) {
		boolean ground = this.m_20096_();
		// Ground friction is fixed at 0.546 (0.6 times 0.91, an ordinary block in Minecraft), so
		// ice or slime underfoot changes nothing; water, lava and gliding have no branch.
		float friction = ground ? 0.546F : 0.91F;
		this.m_19920_(ground ? this.m_6113_() * 0.21600002F / (friction * friction * friction) : 0.02F, input);
		this.moveBy(this.m_20184_());
		Vec3 motion = this.m_20184_();
		double y = this.m_20068_() ? motion.f_82480_ : motion.f_82480_ - 0.08;
		this.m_20334_(motion.f_82479_ * friction, y * 0.98, motion.f_82481_ * friction);
	}

	// Sprinting is worth 30% more speed.
	@Override
	public void m_6858_(boolean sprinting) {
		super.m_6858_(sprinting);
		AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
		speed.m_22120_(SPEED_MODIFIER_SPRINTING.m_22209_());
		if (sprinting)
			speed.m_22118_(SPEED_MODIFIER_SPRINTING);
	}

	public float m_6113_() {
		return (float) this.m_21133_(Attributes.f_22279_);
	}

	// Pushes apart pushable entities this one overlaps.
	protected void m_6138_() {
		// There is no cramming damage, which Minecraft deals when more entities crowd one than the
		// maxEntityCramming game rule allows.
		for (Entity other : this.m_9236_().m_45933_(this, this.m_20191_())) {
			if (!other.m_6094_())
				continue;
			double dx = other.m_20185_() - this.m_20185_(), dz = other.m_20189_() - this.m_20189_();
			double dist = Math.max(Math.abs(dx), Math.abs(dz));
			if (dist < 0.01)
				continue;
			double push = 0.05 / Math.sqrt(dist) * Math.min(1.0, 1.0 / dist);
			other.m_20256_(other.m_20184_().m_82520_(dx * push, 0, dz * push));
			if (this.m_6094_())
				this.m_20256_(this.m_20184_().m_82520_(-dx * push, 0, -dz * push));
		}
	}

	@Override
	public boolean m_6094_() {
		return this.m_6084_() && !this.m_5833_();
	}

	@Override
	public boolean m_6087_() {
		return !this.m_213877_();
	}

	private void updateSwingTime() {
		this.f_20920_ = this.f_20921_;
		if (this.f_20911_) {
			this.f_20913_++;
			// Fixed at 6 ticks here; Minecraft shortens the swing under Haste and lengthens it
			// under Mining Fatigue.
			if (this.f_20913_ >= 6) {
				this.f_20913_ = 0;
				this.f_20911_ = false;
			}
		} else {
			this.f_20913_ = 0;
		}
		this.f_20921_ = this.f_20913_ / 6.0F;
	}

	public void m_21011_(InteractionHand hand, boolean updateSelf) {
		// updateSelf is ignored and no animation reaches watching clients, unlike on Minecraft's
		// server; 3 is half the 6-tick swing.
		if (!this.f_20911_ || this.f_20913_ >= 3 || this.f_20913_ < 0) {
			this.f_20913_ = -1;
			this.f_20911_ = true;
			this.f_20912_ = hand;
		}
	}

	public void swing(InteractionHand hand) {
		this.m_21011_(hand, false);
	}

	// Rotation
	@Override
	public float m_6080_() {
		return this.f_20885_;
	}

	@Override
	public void m_5616_(float yHeadRot) {
		this.f_20885_ = yHeadRot;
	}

	@Override
	public void m_5618_(float yBodyRot) {
		this.f_20883_ = yBodyRot;
	}

	public HumanoidArm m_5737_() {
		return this.mainArm;
	}

	// Attributes and health
	public AttributeMap m_21204_() {
		return this.attributes;
	}

	public AttributeInstance m_21051_(Attribute attribute) {
		return this.attributes.m_22146_(attribute);
	}

	public double m_21133_(Attribute attribute) {
		return this.attributes.m_22181_(attribute);
	}

	public double getAttributeValue(Attribute attribute) {
		return m_21133_(attribute);
	}

	public float m_21223_() {
		return this.health;
	}

	public void m_21153_(float health) {
		this.health = Math.max(0.0F, Math.min(this.m_21233_(), health));
	}

	public float m_21233_() {
		return (float) this.m_21133_(Attributes.f_22276_);
	}

	public void m_5634_(float amount) {
		if (this.health > 0.0F)
			this.m_21153_(this.health + amount);
	}

	public int m_21230_() {
		return (int) Math.floor(this.m_21133_(Attributes.f_22284_));
	}

	public boolean m_21224_() {
		return this.health <= 0.0F;
	}

	@Override
	public boolean m_6084_() {
		return !this.m_213877_() && this.health > 0.0F;
	}

	public boolean m_6162_() {
		return false;
	}

	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	public ResourceLocation m_5743_() {
		return this.m_6095_().m_20677_();
	}

	public LivingEntity m_21188_() {
		return this.lastHurtByMob;
	}

	public int m_21213_() {
		return this.lastHurtByMobTimestamp;
	}

	public void m_6703_(LivingEntity attacker) {
		this.lastHurtByMob = attacker;
		this.lastHurtByMobTimestamp = this.f_19797_;
	}

	// Whether a ray from the eyes to the other's eyes meets no block.
	public boolean m_142582_(Entity other) {
		if (other.m_9236_() != this.m_9236_() || other.m_146892_().m_82554_(this.m_146892_()) > 128.0)
			return false;
		return this.m_9236_().m_45547_(new ClipContext(this.m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
	}

	// Damage, in vanilla order: attack event, shield, invulnerability ticks, hurt and damage events, death.
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount)))
			return false;
		if (this.m_6673_(source) || this.m_9236_().m_5776_() || this.m_21224_())
			return false;
		boolean blocked = false;
		if (amount > 0.0F && this.isDamageSourceBlocked(source)) {
			ShieldBlockEvent block = new ShieldBlockEvent(this, source, amount);
			if (!MinecraftForge.EVENT_BUS.post(block)) {
				amount -= block.getBlockedDamage();
				if (source.m_7640_() instanceof LivingEntity attacker)
					this.m_6728_(attacker);
				blocked = amount <= 0.0F;
			}
		}
		boolean fullHit = true;
		// While more than 10 of the 20 invulnerable ticks remain, only damage above the last hit
		// lands: after a 6, an 8 deals 2. Minecraft exempts damage tagged to bypass this cooldown.
		if (this.iframes() > 10) {
			if (amount <= this.lastHurt)
				return false;
			this.m_6475_(source, amount - this.lastHurt);
			this.lastHurt = amount;
			fullHit = false;
		} else {
			this.lastHurt = amount;
			this.setIframes(20);
			this.m_6475_(source, amount);
			this.f_20917_ = 10;
			this.f_20916_ = 10;
		}
		Entity attacker = source.m_7639_();
		if (attacker instanceof LivingEntity living)
			this.m_6703_(living);
		if (fullHit) {
			if (attacker != null && !blocked) {
				double dx = attacker.m_20185_() - this.m_20185_(), dz = attacker.m_20189_() - this.m_20189_();
				if (dx * dx + dz * dz < 1.0E-8) {
					dx = (this.m_217043_().m_188501_() - this.m_217043_().m_188501_()) * 0.01;
					dz = (this.m_217043_().m_188501_() - this.m_217043_().m_188501_()) * 0.01;
				}
				this.m_147240_(0.4, dx, dz);
			}
		}
		// There is no totem check before death, which in Minecraft can save the entity at this
		// point.
		if (this.m_21224_()) {
			SoundEvent death = this.m_5592_();
			if (fullHit && death != null)
				this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), death, this.m_5720_(), 1.0F, 1.0F);
			this.m_6667_(source);
		} else if (fullHit) {
			SoundEvent hurt = this.m_7975_(source);
			if (hurt != null)
				this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), hurt, this.m_5720_(), 1.0F, 1.0F);
		}
		return !blocked;
	}

	protected void m_6475_(DamageSource source, float amount) {
		if (this.m_6673_(source))
			return;
		LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
		if (MinecraftForge.EVENT_BUS.post(hurt))
			return;
		amount = hurt.getAmount();
		if (amount <= 0.0F)
			return;
		amount = this.m_21161_(source, amount);
		amount = this.m_6515_(source, amount);
		// With 5 damage and 2 absorption, absorption drops to 0 and 3 reaches health; unlike
		// Minecraft, no combat-tracker entry is kept.
		float afterAbsorption = Math.max(amount - this.absorptionAmount, 0.0F);
		this.absorptionAmount -= amount - afterAbsorption;
		LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorption);
		if (MinecraftForge.EVENT_BUS.post(damage))
			return;
		afterAbsorption = damage.getAmount();
		if (afterAbsorption != 0.0F) {
			this.m_21153_(this.health - afterAbsorption);
			this.m_146850_(GameEvent.f_223706_);
		}
	}

	protected float m_21161_(DamageSource source, float amount) {
		if (source.m_269533_(DamageTypeTags.f_268490_))
			return amount;
		this.m_6472_(source, amount);
		return CombatRules.m_19272_(amount, this.m_21230_(), (float) this.m_21133_(Attributes.f_22285_));
	}

	// Armour worn wears down as it absorbs a hit (players only).
	protected void m_6472_(DamageSource source, float amount) {
	}

	// No magic protection exists in the stand-in (no resistance effect or protection enchantments).
	protected float m_6515_(DamageSource source, float amount) {
		return amount;
	}

	// A shield in use for 5 ticks blocks damage whose source lies in front.
	private boolean isDamageSourceBlocked(DamageSource source) {
		if (!this.m_21254_() || source.m_269533_(DamageTypeTags.f_276146_))
			return false;
		Vec3 from = source.m_7270_();
		if (from == null)
			return false;
		Vec3 view = this.m_20252_(1.0F);
		Vec3 to = from.m_82546_(this.m_20182_()).m_82541_();
		// Unlike Minecraft, a piercing arrow is not exempt; a positive flat dot product means the
		// source lies in front.
		return to.f_82479_ * view.f_82479_ + to.f_82481_ * view.f_82481_ > 0.0;
	}

	protected void m_6728_(LivingEntity attacker) {
		attacker.m_147240_(0.5, attacker.m_20185_() - this.m_20185_(), attacker.m_20189_() - this.m_20189_());
	}

	public void m_6667_(DamageSource source) {
		if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source)))
			return;
		if (this.m_213877_() || this.dead)
			return;
		this.dead = true;
		if (!this.m_9236_().m_5776_())
			this.dropAllDeathLoot(source);
		// Minecraft instead sets a dying pose and removes non-players after a 20-tick death
		// animation.
		if (!(this instanceof Player))
			this.m_142687_(RemovalReason.KILLED);
	}

	// Captures the equipment drops (the stand-in has no loot tables), lets the drops event change
	// them, then spawns them.
	private void dropAllDeathLoot(DamageSource source) {
		this.capturedDrops = new ArrayList<>();
		this.m_5907_();
		List<ItemEntity> drops = this.capturedDrops;
		this.capturedDrops = null;
		if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)))
			drops.forEach(this.m_9236_()::m_7967_);
		// Unlike Minecraft, experience drops without a recent player hit, comes after the drops
		// event, and arrives as one orb rather than several.
		LivingExperienceDropEvent xp = new LivingExperienceDropEvent(this, this.m_213860_());
		if (!MinecraftForge.EVENT_BUS.post(xp) && xp.getDroppedExperience() > 0)
			this.m_9236_().m_7967_(new ExperienceOrb(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), xp.getDroppedExperience()));
	}

	protected void m_5907_() {
	}

	public int m_213860_() {
		return 0;
	}

	@Override
	public void m_6088_() {
		this.m_6469_(this.m_269291_().m_269341_(), 4.0F);
	}

	protected SoundEvent m_7975_(DamageSource source) {
		return null;
	}

	protected SoundEvent m_5592_() {
		return null;
	}

	public void m_147240_(double strength, double x, double z) {
		LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
		if (MinecraftForge.EVENT_BUS.post(event))
			return;
		strength = event.getStrength() * (1.0 - this.m_21133_(Attributes.f_22278_));
		if (strength <= 0.0)
			return;
		this.f_19864_ = true;
		Vec3 motion = this.m_20184_();
		Vec3 push = new Vec3(event.getRatioX(), 0.0, event.getRatioZ()).m_82541_().m_82490_(strength);
		this.m_20334_(motion.f_82479_ / 2.0 - push.f_82479_, this.m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_, motion.f_82481_ / 2.0 - push.f_82481_);
	}

	public void knockback(double strength, double x, double z) {
		m_147240_(strength, x, z);
	}

	@Override
	public boolean m_142535_(float distance, float multiplier, DamageSource source) {
		LivingFallEvent event = new LivingFallEvent(this, multiplier);
		if (MinecraftForge.EVENT_BUS.post(event))
			return false;
		// Jump Boost lowers nothing and no fall sounds play, unlike Minecraft; falling 5.5 blocks
		// at multiplier 1 gives ceil(2.5) = 3.
		int damage = (int) Math.ceil((distance - 3.0F) * event.getDamageMultiplier());
		if (damage <= 0)
			return false;
		this.m_6469_(source, damage);
		return true;
	}

	public MobEffectInstance m_21124_(MobEffect effect) {
		return this.activeEffects.get(effect);
	}

	public boolean m_7292_(MobEffectInstance instance) {
		return this.m_147207_(instance, null);
	}

	public boolean addEffect(MobEffectInstance instance) {
		return m_7292_(instance);
	}

	public boolean m_147207_(MobEffectInstance instance, Entity source) {
		// Any effect is accepted here; Minecraft first checks canBeAffected, so undead refuse
		// Regeneration and Poison.
		MobEffectInstance present = this.activeEffects.get(instance.m_19544_());
		MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, instance));
		if (present == null) {
			this.activeEffects.put(instance.m_19544_(), instance);
			instance.m_19544_().m_6385_(this, instance.m_19564_());
			return true;
		}
		if (present.m_19558_(instance)) {
			present.m_19544_().m_6385_(this, present.m_19564_());
			return true;
		}
		return false;
	}

	public boolean m_21195_(MobEffect effect) {
		MobEffectInstance removed = this.activeEffects.remove(effect);
		if (removed != null)
			effect.m_6386_(this);
		return removed != null;
	}

	private void tickEffects() {
		Iterator<MobEffectInstance> it = this.activeEffects.values().iterator();
		while (it.hasNext()) {
			MobEffectInstance instance = it.next();
			if (!this.m_9236_().m_5776_() && instance.m_19544_().m_6584_(instance.m_19557_(), instance.m_19564_()))
				instance.m_19544_().m_6742_(this, instance.m_19564_());
			// Removal runs on both sides; Minecraft removes expired effects only on the server,
			// after posting the expiry event.
			if (!instance.m_19552_()) {
				it.remove();
				instance.m_19544_().m_6386_(this);
			}
		}
		if (!this.m_9236_().m_5776_())
			this.m_20115_(FLAG_GLOWING, this.activeEffects.containsKey(MobEffects.f_19619_));
	}

	// Equipment
	public ItemStack m_6844_(EquipmentSlot slot) {
		return this.equipment.getOrDefault(slot, ItemStack.f_41583_);
	}

	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return m_6844_(slot);
	}

	public void m_8061_(EquipmentSlot slot, ItemStack stack) {
		this.m_181122_(stack);
		this.m_238392_(slot, this.equipment.put(slot, stack), stack);
	}

	public Iterable<ItemStack> m_6168_() {
		List<ItemStack> armor = new ArrayList<>();
		for (EquipmentSlot slot : EquipmentSlot.values())
			if (slot.m_20743_() == EquipmentSlot.Type.ARMOR)
				armor.add(this.m_6844_(slot));
		return armor;
	}

	// Stacks in the stand-in carry no tag that needs checking after a load.
	public void m_181122_(ItemStack stack) {
	}

	// Equip sounds are not played in the stand-in; modifiers follow in detectEquipmentUpdates.
	public void m_238392_(EquipmentSlot slot, ItemStack oldStack, ItemStack newStack) {
	}

	public ItemStack m_21120_(InteractionHand hand) {
		return this.m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
	}

	public ItemStack m_21205_() {
		return this.m_6844_(EquipmentSlot.MAINHAND);
	}

	public ItemStack getMainHandItem() {
		return m_21205_();
	}

	public ItemStack m_21206_() {
		return this.m_6844_(EquipmentSlot.OFFHAND);
	}

	// Only break particles and sound follow a break; the stand-in shows neither.
	public void m_21166_(EquipmentSlot slot) {
	}

	public void broadcastBreakEvent(EquipmentSlot slot) {
		m_21166_(slot);
	}

	public void m_21190_(InteractionHand hand) {
		this.m_21166_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
	}

	// Once a tick: a slot whose stack changed swaps its item attribute modifiers and fires the change event.
	private void detectEquipmentUpdates() {
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack last = this.lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
			ItemStack current = this.m_6844_(slot);
			if (ItemStack.m_150942_(last, current) && last.m_41613_() == current.m_41613_())
				continue;
			MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot));
			if (!last.m_41619_())
				this.attributes.m_22161_(last.m_41638_(slot));
			if (!current.m_41619_())
				this.attributes.m_22178_(current.m_41638_(slot));
			this.lastEquipment.put(slot, current.m_41777_());
		}
	}

	// Using items
	public void m_6672_(InteractionHand hand) {
		ItemStack stack = this.m_21120_(hand);
		if (stack.m_41619_() || this.m_6117_())
			return;
		int duration = stack.m_41779_();
		// The event's duration is not read back; in Forge a listener can change it, and a negative
		// one cancels the use.
		if (MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(this, stack, duration)))
			return;
		this.useItem = stack;
		this.useItemRemaining = duration;
		this.usedHand = hand;
	}

	private void updatingUsingItem() {
		if (!this.m_6117_())
			return;
		// An identity test, so another stack of the same item ends the use, which Minecraft lets
		// go on.
		if (this.m_21120_(this.usedHand) != this.useItem) {
			this.m_5810_();
			return;
		}
		this.useItem.m_41720_().m_5929_(this.m_9236_(), this, this.useItem, this.useItemRemaining);
		// At zero the use just ends; Minecraft completes it on the server through the item's
		// finish step, such as eating.
		if (--this.useItemRemaining <= 0)
			this.m_5810_();
	}

	public ItemStack m_21211_() {
		return this.useItem;
	}

	public ItemStack getUseItem() {
		return m_21211_();
	}

	public boolean m_6117_() {
		return !this.useItem.m_41619_();
	}

	public boolean isUsingItem() {
		return m_6117_();
	}

	public InteractionHand m_7655_() {
		return this.usedHand;
	}

	public int m_21212_() {
		return this.useItemRemaining;
	}

	public int m_21252_() {
		return this.m_6117_() ? this.useItem.m_41779_() - this.useItemRemaining : 0;
	}

	public void m_21253_() {
		if (!this.useItem.m_41619_() && !MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, this.useItem, this.useItemRemaining)))
			this.useItem.m_41720_().m_5551_(this.useItem, this.m_9236_(), this, this.useItemRemaining);
		this.m_5810_();
	}

	public void m_5810_() {
		this.useItem = ItemStack.f_41583_;
		this.useItemRemaining = 0;
	}

	public boolean m_21254_() {
		return this.m_6117_() && this.useItem.canPerformAction(ToolActions.SHIELD_BLOCK) && this.useItem.m_41779_() - this.useItemRemaining >= 5;
	}

	public ItemStack m_6298_(ItemStack weapon) {
		return ItemStack.f_41583_;
	}

	public boolean m_21255_() {
		return this.m_20291_(FLAG_FALL_FLYING);
	}

	// The stand-in has no beds.
	public boolean m_5803_() {
		return false;
	}

	// The stand-in's blocks have no climbable kind.
	public boolean m_6147_() {
		return false;
	}
}
