// Stand-in for Minecraft's Entity: only what bowbash calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
	protected static final EntityDataAccessor<Byte> f_19805_ = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135027_);
	protected static final int FLAG_SHIFT_KEY_DOWN = 1, FLAG_SPRINTING = 3, FLAG_INVISIBLE = 5, FLAG_GLOWING = 6, FLAG_FALL_FLYING = 7;
	public enum RemovalReason { KILLED, DISCARDED }
	private final EntityType<?> type;
	private Level level;
	private int id = ENTITY_COUNTER.incrementAndGet();
	private UUID uuid = UUID.randomUUID();
	protected final SynchedEntityData f_19804_;
	protected final RandomSource f_19796_ = RandomSource.m_216335_(ThreadLocalRandom.current().nextLong());
	private Vec3 position = new Vec3(0, 0, 0);
	private Vec3 deltaMovement = new Vec3(0, 0, 0);
	private float yRot, xRot;
	private AABB bb;
	protected EntityDimensions dimensions;
	protected float eyeHeight;
	private boolean onGround, noGravity, inWater;
	private RemovalReason removalReason;
	private CompoundTag persistentData;
	private final List<Entity> passengers = new ArrayList<>();
	private Entity vehicle;
	private int remainingFireTicks;
	private Component customName;
	protected List<ItemEntity> capturedDrops;
	public double f_19854_, f_19855_, f_19856_;
	public float f_19859_, f_19860_;
	public int f_19797_;
	public int f_19802_;
	/** The Mojang-named twin of f_19802_; see iframes(). */
	public int invulnerableTime;
	private int iframesWritten;
	public boolean f_19862_, f_19863_, f_19864_, f_19812_, hurtMarked;
	public float f_19789_;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		// A null type falls back to a 0.6 by 1.8 size here; Minecraft's Entity always reads the
		// size from its type.
		this.dimensions = type == null ? EntityDimensions.m_20395_(0.6F, 1.8F) : type.m_20680_();
		this.eyeHeight = this.dimensions.f_20378_ * 0.85F;
		this.f_19804_ = new SynchedEntityData(this);
		this.f_19804_.m_135372_(f_19805_, (byte) 0);
		this.m_8097_();
		this.m_6034_(0, 0, 0);
	}

	protected void m_8097_() {
	}

	protected void m_7378_(CompoundTag tag) {
	}

	protected void m_7380_(CompoundTag tag) {
	}

	// Ticking: the level calls this once per game tick.
	public void m_8119_() {
		this.m_6075_();
	}

	public void m_6075_() {
		this.f_19854_ = this.m_20185_();
		this.f_19855_ = this.m_20186_();
		this.f_19856_ = this.m_20189_();
		this.f_19859_ = this.yRot;
		this.f_19860_ = this.xRot;
		if (this.level != null) {
			FluidState fluid = this.level.m_6425_(this.m_20183_());
			this.inWater = fluid.m_192917_(Fluids.f_76193_) || fluid.m_192917_(Fluids.f_76192_);
		}
		// Burning only counts down here; Minecraft's base tick also hurts the entity once a second
		// while it burns.
		if (this.inWater)
			this.remainingFireTicks = 0;
		else if (this.remainingFireTicks > 0)
			this.remainingFireTicks--;
		if (this.level != null && this.m_20186_() < this.level.m_141937_() - 64)
			this.m_6088_();
		this.f_19797_++;
	}

	public void m_6088_() {
		this.m_146870_();
	}

	// Moves by the given offset, stopping on each axis where the level reports a collision; a
	// blocked vertical move is halved a few times so the entity comes to rest close to the surface.
	protected void moveBy(Vec3 offset) {
		double dx = offset.f_82479_, dy = offset.f_82480_, dz = offset.f_82481_;
		double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();
		if (this.level != null) {
			for (int i = 0; i < 8 && dy != 0 && !this.level.m_45756_(this, this.dimensions.m_20384_(x, y + dy, z)); i++)
				dy /= 2;
			if (dy != 0 && !this.level.m_45756_(this, this.dimensions.m_20384_(x, y + dy, z)))
				dy = 0;
			// Blocks are full cubes: a blocked fall settles exactly on the top face below.
			if (offset.f_82480_ < 0 && dy != offset.f_82480_)
				for (double rest = Math.floor(y + dy); rest > y + offset.f_82480_ && this.level.m_45756_(this, this.dimensions.m_20384_(x, rest, z)); rest--)
					dy = rest - y;
			if (dx != 0 && !this.level.m_45756_(this, this.dimensions.m_20384_(x + dx, y + dy, z)))
				dx = 0;
			if (dz != 0 && !this.level.m_45756_(this, this.dimensions.m_20384_(x + dx, y + dy, z + dz)))
				dz = 0;
		}
		this.f_19862_ = dx != offset.f_82479_ || dz != offset.f_82481_;
		this.f_19863_ = dy != offset.f_82480_;
		this.onGround = this.f_19863_ && offset.f_82480_ < 0;
		if (this.onGround) {
			if (this.f_19789_ > 0 && this.level != null && !this.level.m_5776_())
				this.m_142535_(this.f_19789_, 1.0F, this.m_269291_().m_268989_());
			this.f_19789_ = 0;
		} else if (dy < 0) {
			this.f_19789_ -= (float) dy;
		}
		this.m_6034_(x + dx, y + dy, z + dz);
		if (dx != offset.f_82479_ || dy != offset.f_82480_ || dz != offset.f_82481_)
			this.deltaMovement = new Vec3(dx != offset.f_82479_ ? 0 : this.deltaMovement.f_82479_, dy != offset.f_82480_ ? 0 : this.deltaMovement.f_82480_, dz != offset.f_82481_ ? 0 : this.deltaMovement.f_82481_);
	}

	// Identity and level
	public int m_19879_() {
		return this.id;
	}

	public int getId() {
		return m_19879_();
	}

	// The client gives an entity it is told about the server's id.
	public void m_20234_(int id) {
		this.id = id;
	}

	public UUID m_20148_() {
		return this.uuid;
	}

	public UUID getUUID() {
		return m_20148_();
	}

	public void m_20084_(UUID uuid) {
		this.uuid = uuid;
	}

	public String m_20149_() {
		return this.uuid.toString();
	}

	public String m_6302_() {
		return this.m_20149_();
	}

	public EntityType<?> m_6095_() {
		return this.type;
	}

	public Level m_9236_() {
		return this.level;
	}

	public Level level() {
		return m_9236_();
	}

	public RandomSource m_217043_() {
		return this.f_19796_;
	}

	public RandomSource getRandom() {
		return m_217043_();
	}

	/**
	 * A new factory on each call; Minecraft's Entity returns the level's shared one.
	 */
	public DamageSources m_269291_() {
		return new DamageSources();
	}

	public DamageSources damageSources() {
		return m_269291_();
	}

	public Component m_5446_() {
		return this.customName != null ? this.customName : Component.m_237115_(this.type == null ? "entity" : this.type.m_20675_());
	}

	public boolean m_8077_() {
		return this.customName != null;
	}

	public CompoundTag getPersistentData() {
		if (this.persistentData == null)
			this.persistentData = new CompoundTag();
		return this.persistentData;
	}

	// Position, motion and rotation
	public double m_20185_() {
		return this.position.f_82479_;
	}

	public double getX() {
		return m_20185_();
	}

	public double m_20186_() {
		return this.position.f_82480_;
	}

	public double getY() {
		return m_20186_();
	}

	public double m_20189_() {
		return this.position.f_82481_;
	}

	public double getZ() {
		return m_20189_();
	}

	public Vec3 m_20182_() {
		return this.position;
	}

	public Vec3 position() {
		return m_20182_();
	}

	public BlockPos m_20183_() {
		return BlockPos.m_274561_(this.m_20185_(), this.m_20186_(), this.m_20189_());
	}

	public Vec3 m_20318_(float partialTick) {
		double x = this.f_19854_ + (this.m_20185_() - this.f_19854_) * partialTick;
		double y = this.f_19855_ + (this.m_20186_() - this.f_19855_) * partialTick;
		double z = this.f_19856_ + (this.m_20189_() - this.f_19856_) * partialTick;
		return new Vec3(x, y, z);
	}

	public void m_6034_(double x, double y, double z) {
		this.position = new Vec3(x, y, z);
		this.bb = this.dimensions.m_20384_(x, y, z);
	}

	public void m_146884_(Vec3 pos) {
		this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
	}

	public void m_6021_(double x, double y, double z) {
		this.m_7678_(x, y, z, this.yRot, this.xRot);
	}

	public void m_7678_(double x, double y, double z, float yRot, float xRot) {
		this.m_6034_(x, y, z);
		this.f_19854_ = x;
		this.f_19855_ = y;
		this.f_19856_ = z;
		this.m_146922_(yRot);
		this.m_146926_(xRot);
		this.f_19859_ = this.yRot;
		this.f_19860_ = this.xRot;
	}

	public Vec3 m_20184_() {
		return this.deltaMovement;
	}

	public Vec3 getDeltaMovement() {
		return m_20184_();
	}

	public void m_20256_(Vec3 motion) {
		this.deltaMovement = motion;
	}

	public void setDeltaMovement(Vec3 motion) {
		m_20256_(motion);
	}

	public void m_20334_(double x, double y, double z) {
		this.m_20256_(new Vec3(x, y, z));
	}

	// Adds the input, turned by the yaw and scaled to the speed, to the motion.
	public void m_19920_(float speed, Vec3 input) {
		double length = input.m_82556_();
		if (length < 1.0E-7)
			return;
		Vec3 move = (length > 1 ? input.m_82541_() : input).m_82490_(speed);
		double sin = Math.sin(this.yRot * Math.PI / 180), cos = Math.cos(this.yRot * Math.PI / 180);
		this.m_20256_(this.deltaMovement.m_82520_(move.f_82479_ * cos - move.f_82481_ * sin, move.f_82480_, move.f_82481_ * cos + move.f_82479_ * sin));
	}

	public float m_146908_() {
		return this.yRot;
	}

	public float getYRot() {
		return m_146908_();
	}

	public float m_146909_() {
		return this.xRot;
	}

	public void m_146922_(float yRot) {
		this.yRot = yRot;
	}

	public void m_146926_(float xRot) {
		// Clamps pitch to [-90, 90]; Minecraft's setter stores any finite value and clamps only
		// when the entity turns.
		this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
	}

	public float m_6080_() {
		return 0.0F;
	}

	public void m_5616_(float yHeadRot) {
	}

	public void m_5618_(float yBodyRot) {
	}

	public Vec3 m_20154_() {
		return this.m_20252_(1.0F);
	}

	public Vec3 getLookAngle() {
		return m_20154_();
	}

	public Vec3 m_20252_(float partialTick) {
		float pitch = partialTick == 1.0F ? this.xRot : this.f_19860_ + (this.xRot - this.f_19860_) * partialTick;
		float yaw = partialTick == 1.0F ? this.yRot : this.f_19859_ + (this.yRot - this.f_19859_) * partialTick;
		double p = pitch * Math.PI / 180, y = -yaw * Math.PI / 180;
		return new Vec3(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
	}

	public Vec3 getViewVector(float partialTick) {
		return m_20252_(partialTick);
	}

	// Size and eyes
	public AABB m_20191_() {
		return this.bb;
	}

	public AABB getBoundingBox() {
		return m_20191_();
	}

	public float m_20205_() {
		return this.dimensions.f_20377_;
	}

	public float getBbWidth() {
		return m_20205_();
	}

	public float m_20206_() {
		return this.dimensions.f_20378_;
	}

	public float m_20192_() {
		return this.eyeHeight;
	}

	public double m_20188_() {
		return this.m_20186_() + this.eyeHeight;
	}

	public Vec3 m_146892_() {
		return new Vec3(this.m_20185_(), this.m_20188_(), this.m_20189_());
	}

	public Vec3 getEyePosition() {
		return m_146892_();
	}

	public Vec3 m_20299_(float partialTick) {
		return this.m_20318_(partialTick).m_82520_(0, this.eyeHeight, 0);
	}

	public double m_20270_(Entity other) {
		return Math.sqrt(this.m_20280_(other));
	}

	public double m_20280_(Entity other) {
		return this.m_20238_(other.m_20182_());
	}

	public double m_20238_(Vec3 pos) {
		double dx = this.m_20185_() - pos.f_82479_, dy = this.m_20186_() - pos.f_82480_, dz = this.m_20189_() - pos.f_82481_;
		return dx * dx + dy * dy + dz * dz;
	}

	public double m_20275_(double x, double y, double z) {
		return this.m_20238_(new Vec3(x, y, z));
	}

	// Ray from the eyes along the view, against blocks.
	public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
		Vec3 eye = this.m_20299_(partialTick);
		Vec3 end = eye.m_82549_(this.m_20252_(partialTick).m_82490_(distance));
		// Always block colliders and never fluids, ignoring the flag; Minecraft's pick uses block
		// outlines and stops at any fluid when fluids is true.
		return this.level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
	}

	// State flags
	public boolean m_20096_() {
		return this.onGround;
	}

	public boolean onGround() {
		return m_20096_();
	}

	public boolean m_20068_() {
		return this.noGravity;
	}

	public void m_20242_(boolean noGravity) {
		this.noGravity = noGravity;
	}

	public boolean m_20069_() {
		return this.inWater;
	}

	public boolean isInWater() {
		return m_20069_();
	}

	// The stand-in level has no weather.
	public boolean isInWaterOrRain() {
		return this.m_20069_();
	}

	// The stand-in level holds no lava.
	public boolean m_20077_() {
		return false;
	}

	protected boolean m_20291_(int flag) {
		return (this.f_19804_.m_135370_(f_19805_) & 1 << flag) != 0;
	}

	protected void m_20115_(int flag, boolean set) {
		byte flags = this.f_19804_.m_135370_(f_19805_);
		this.f_19804_.m_135381_(f_19805_, (byte) (set ? flags | 1 << flag : flags & ~(1 << flag)));
	}

	public boolean m_6144_() {
		return this.m_20291_(FLAG_SHIFT_KEY_DOWN);
	}

	public boolean isShiftKeyDown() {
		return m_6144_();
	}

	public void m_20260_(boolean down) {
		this.m_20115_(FLAG_SHIFT_KEY_DOWN, down);
	}

	public boolean m_20142_() {
		return this.m_20291_(FLAG_SPRINTING);
	}

	public void m_6858_(boolean sprinting) {
		this.m_20115_(FLAG_SPRINTING, sprinting);
	}

	public boolean m_20145_() {
		return this.m_20291_(FLAG_INVISIBLE);
	}

	public boolean m_142038_() {
		return this.m_20291_(FLAG_GLOWING);
	}

	public SynchedEntityData m_20088_() {
		return this.f_19804_;
	}

	public boolean m_5833_() {
		return false;
	}

	public boolean m_6087_() {
		return false;
	}

	public boolean m_6097_() {
		return true;
	}

	public boolean m_6094_() {
		return false;
	}

	public boolean m_7307_(Entity other) {
		// Always false; Minecraft's Entity compares the two entities' scoreboard teams.
		return false;
	}

	public boolean isAlliedTo(Entity other) {
		return m_7307_(other);
	}

	public boolean m_20310_(int level) {
		return false;
	}

	public boolean m_6000_(double x, double y, double z) {
		// Always true; Minecraft's Entity checks the squared distance against its render range.
		return true;
	}

	public SoundSource m_5720_() {
		return SoundSource.NEUTRAL;
	}

	public void m_5496_(SoundEvent sound, float volume, float pitch) {
		// Plays even for a silent entity; Minecraft's Entity skips silent ones.
		this.level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), sound, this.m_5720_(), volume, pitch);
	}

	public void m_20254_(int seconds) {
		// No fire-protection reduction here, unlike Minecraft's Entity for living entities.
		this.remainingFireTicks = Math.max(this.remainingFireTicks, seconds * 20);
	}

	public boolean m_6060_() {
		// Ignores fire immunity and the synced burning flag, which Minecraft's Entity both
		// consult.
		return this.remainingFireTicks > 0;
	}

	public void m_183634_() {
		this.f_19789_ = 0;
	}

	public boolean m_142535_(float distance, float multiplier, DamageSource source) {
		// Minecraft's base version passes the fall on to each passenger before returning false;
		// this one does nothing.
		return false;
	}

	// Invulnerability ticks live in two fields (f_19802_, invulnerableTime). A read takes the one
	// changed since the last write made here; a write sets both.
	protected int iframes() {
		return this.f_19802_ != this.iframesWritten ? this.f_19802_ : this.invulnerableTime;
	}

	protected void setIframes(int ticks) {
		this.f_19802_ = this.invulnerableTime = this.iframesWritten = ticks;
	}

	// Passengers
	public boolean m_20159_() {
		return this.vehicle != null;
	}

	public Entity m_20202_() {
		return this.vehicle;
	}

	public Entity m_20201_() {
		Entity root = this;
		while (root.vehicle != null)
			root = root.vehicle;
		return root;
	}

	public boolean m_20365_(Entity other) {
		return this.m_20201_() == other.m_20201_();
	}

	public void m_8127_() {
		if (this.vehicle != null)
			this.vehicle.passengers.remove(this);
		this.vehicle = null;
	}

	public boolean m_146862_(Predicate<Entity> test) {
		// Recurses into passengers of passengers; Minecraft's hasPassenger tests direct passengers
		// only.
		for (Entity passenger : this.passengers)
			if (test.test(passenger) || passenger.m_146862_(test))
				return true;
		return false;
	}

	// Damage and life
	public boolean m_6469_(DamageSource source, float amount) {
		// Minecraft's base hurt also sets hurtMarked when the entity is not invulnerable to the
		// source; this one changes nothing.
		return false;
	}

	public boolean hurt(DamageSource source, float amount) {
		return m_6469_(source, amount);
	}

	public boolean m_6673_(DamageSource source) {
		// Only removal counts here; Minecraft's Entity also honours its invulnerable flag and fire
		// immunity.
		return this.m_213877_();
	}

	public boolean m_6084_() {
		return !this.m_213877_();
	}

	public boolean isAlive() {
		return m_6084_();
	}

	public boolean m_213877_() {
		return this.removalReason != null;
	}

	public void m_142687_(RemovalReason reason) {
		if (this.removalReason == null)
			this.removalReason = reason;
		new ArrayList<>(this.passengers).forEach(Entity::m_8127_);
		this.m_8127_();
	}

	public void m_146870_() {
		this.m_142687_(RemovalReason.DISCARDED);
	}

	public void m_6123_(Player player) {
	}

	public InteractionResult m_6096_(Player player, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	public ItemStack m_142340_() {
		// Empty here, where Minecraft's base Entity returns null.
		return ItemStack.f_41583_;
	}

	// No listeners exist in the stand-in level, so game events go nowhere.
	public void m_146850_(GameEvent event) {
	}

	public void m_146852_(GameEvent event, Entity cause) {
	}

	public ItemEntity m_19983_(ItemStack stack) {
		return this.m_5552_(stack, 0.0F);
	}

	// Drops the stack as an item entity at this entity's feet, raised by yOffset; while drops are
	// being captured (a death) it joins the captured list instead of the level.
	public ItemEntity m_5552_(ItemStack stack, float yOffset) {
		if (stack.m_41619_() || this.level == null || this.level.m_5776_())
			return null;
		// Drops a copy; Minecraft's Entity gives the passed stack itself to the item entity.
		ItemEntity item = new ItemEntity(this.level, this.m_20185_(), this.m_20186_() + yOffset, this.m_20189_(), stack.m_41777_());
		if (this.capturedDrops != null)
			this.capturedDrops.add(item);
		else
			this.level.m_7967_(item);
		return item;
	}

	// Saving
	public CompoundTag m_20240_(CompoundTag tag) {
		// Flat PosX, MotionX, Yaw and text UUID keys here; Minecraft writes Pos, Motion and
		// Rotation lists and an int-array UUID, so the two formats don't read each other.
		tag.m_128347_("PosX", this.m_20185_());
		tag.m_128347_("PosY", this.m_20186_());
		tag.m_128347_("PosZ", this.m_20189_());
		tag.m_128347_("MotionX", this.deltaMovement.f_82479_);
		tag.m_128347_("MotionY", this.deltaMovement.f_82480_);
		tag.m_128347_("MotionZ", this.deltaMovement.f_82481_);
		tag.m_128350_("Yaw", this.yRot);
		tag.m_128350_("Pitch", this.xRot);
		tag.m_128350_("FallDistance", this.f_19789_);
		tag.m_128405_("Fire", this.remainingFireTicks);
		tag.m_128379_("OnGround", this.onGround);
		tag.m_128379_("NoGravity", this.noGravity);
		tag.m_128359_("UUID", this.uuid.toString());
		if (this.persistentData != null)
			tag.m_128365_("ForgeData", this.persistentData.m_6426_());
		this.m_7380_(tag);
		return tag;
	}

	public void m_20258_(CompoundTag tag) {
		this.m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
		this.deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
		this.f_19789_ = tag.m_128457_("FallDistance");
		this.remainingFireTicks = tag.m_128451_("Fire");
		this.onGround = tag.m_128471_("OnGround");
		this.noGravity = tag.m_128471_("NoGravity");
		if (tag.m_128441_("UUID"))
			this.uuid = UUID.fromString(tag.m_128461_("UUID"));
		if (tag.m_128441_("ForgeData"))
			this.persistentData = tag.m_128469_("ForgeData").m_6426_();
		this.m_7378_(tag);
	}
}
