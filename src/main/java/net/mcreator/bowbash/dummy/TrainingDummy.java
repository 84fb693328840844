/*
 * A living entity that turns each landed hit into synced damage readouts instead of lost health.
 * The damage overrides route attacks. A sneaking player who may build picks it up with its gear.
 * Other damage flows through the usual reduction steps and Forge hooks into recordHit, which
 * updates four synced values, and the server tick hides them after a quiet spell. Two fixed lists
 * hold its hand and armour stacks, and the slot getter and setter, save and load all index into
 * those same lists.
 */
package net.mcreator.bowbash.dummy;

import io.netty.buffer.Unpooled;

import net.mcreator.bowbash.world.inventory.DummyGuiMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.network.NetworkHooks;

/**
 * A training dummy: it loses no health, cannot be knocked back or pushed, opens an equipment GUI
 * on a plain right-click, and is picked up together with its equipment when hit by a sneaking
 * player who may build. Each landed hit updates synced stats:
 * <ul>
 *   <li>{@link #lastHit()} - damage of the most recent hit</li>
 *   <li>{@link #comboDamage()} - total damage across the current combo (hits at most {@link #COMBO_GAP_TICKS}
 *       apart extend the combo and join the total; a longer pause starts a new one)</li>
 *   <li>{@link #comboDps()} - the combo damage averaged over the combo's span in seconds, at least one</li>
 * </ul>
 * The stats only update when a hit lands, only render while fresh
 * ({@link #isShowingStats}), and vanish {@link #DISPLAY_TICKS} after the last hit.
 */
public class TrainingDummy extends LivingEntity {
    /**
     * Ticks a combo may gap between hits before a new combo begins.
     */
    public static final int COMBO_GAP_TICKS = 60;

    /**
     * Ticks a stat pair keeps rendering after the last hit.
     */
    public static final int DISPLAY_TICKS = 100;

    /**
     * These values are written only on the server, in recordHit and the tick, and read by the
     * getters, so clients render whatever the server last set.
     */
    private static final EntityDataAccessor<Float> LAST_HIT = SynchedEntityData.m_135353_(TrainingDummy.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> COMBO_DAMAGE = SynchedEntityData.m_135353_(TrainingDummy.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> COMBO_DPS = SynchedEntityData.m_135353_(TrainingDummy.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> SHOWING = SynchedEntityData.m_135353_(TrainingDummy.class, EntityDataSerializers.f_135035_);

    /**
     * Hand items: 0 main, 1 off.
     */
    private final NonNullList<ItemStack> handItems = NonNullList.m_122780_(2, ItemStack.f_41583_);

    /**
     * Armour items: 0 boots, 1 leggings, 2 chestplate, 3 helmet.
     */
    private final NonNullList<ItemStack> armorItems = NonNullList.m_122780_(4, ItemStack.f_41583_);

    /**
     * Game tick at which the current combo began; it is read only to work out the DPS span.
     */
    private long comboStart;
    /**
     * Game tick of the most recent recorded hit, not the damage that lastHit() returns. Starting
     * at half the minimum long makes now - lastHit very large without overflowing for any
     * non-negative game time, so the first hit always opens a new combo.
     */
    private long lastHit = Long.MIN_VALUE / 2;

    public TrainingDummy(EntityType<? extends TrainingDummy> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Each synced key gets a default here, so every readout starts at zero and hidden.
        this.f_19804_.m_135372_(LAST_HIT, 0.0F);
        this.f_19804_.m_135372_(COMBO_DAMAGE, 0.0F);
        this.f_19804_.m_135372_(COMBO_DPS, 0.0F);
        this.f_19804_.m_135372_(SHOWING, false);
    }

    public boolean isShowingStats() {
        return this.f_19804_.m_135370_(SHOWING);
    }

    public float lastHit() {
        return this.f_19804_.m_135370_(LAST_HIT);
    }

    public float comboDamage() {
        return this.f_19804_.m_135370_(COMBO_DAMAGE);
    }

    public float comboDps() {
        return this.f_19804_.m_135370_(COMBO_DPS);
    }

    private void recordHit(float amount) {
        long now = this.m_9236_().m_46467_();
        // A gap longer than COMBO_GAP_TICKS discards the old total. Example: 5 damage at tick 100
        // and then 3 at tick 130 gives a total of 8 over 1.5 seconds, a DPS of about 5.33. A
        // further hit at tick 200 comes 70 ticks later, so the total restarts from that hit alone.
        float total = now - this.lastHit > COMBO_GAP_TICKS ? 0.0F : this.comboDamage();
        // A zero total marks a fresh combo, so the start tick moves to now; the caller only passes
        // positive amounts, so a running combo never reads zero here.
        if (total == 0.0F)
            this.comboStart = now;
        total += amount;
        this.lastHit = now;
        // At 20 ticks per second, the span is floored at one second. A single hit, or a burst
        // inside one second, therefore reports a DPS equal to the total instead of dividing by a
        // tiny or zero span.
        float seconds = Math.max(1.0F, (now - this.comboStart) / 20.0F);
        this.f_19804_.m_135381_(LAST_HIT, amount);
        this.f_19804_.m_135381_(COMBO_DAMAGE, total);
        this.f_19804_.m_135381_(COMBO_DPS, total / seconds);
        this.f_19804_.m_135381_(SHOWING, true);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server clears the flag, once more than DISPLAY_TICKS (five seconds at 20 ticks
        // per second) have passed since the last hit; the stored values stay but are no longer
        // rendered.
        if (!this.m_9236_().m_5776_() && this.isShowingStats() && this.m_9236_().m_46467_() - this.lastHit > DISPLAY_TICKS)
            this.f_19804_.m_135381_(SHOWING, false);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Client-side calls and dummies already removed take no damage at all.
        if (this.m_9236_().m_5776_() || this.m_213877_())
            return false;
        if (source.m_269533_(DamageTypeTags.f_268738_)) { // void and friends still clean up
            this.m_146870_();
            return true;
        }
        Entity attacker = source.m_7640_();
        // A sneaking player who may build picks the dummy up instead of hitting it, so no stats
        // are recorded for that swing.
        if (attacker instanceof Player player && player.m_6144_() && player.m_36326_()) {
            this.pickUp(player);
            return true;
        }
        // All other damage takes the normal living-entity path, which reaches the override below
        // instead of lowering health.
        return super.m_6469_(source, amount);
    }

    /**
     * Replaces the health-reducing step. The amount passes the invulnerability check, the Forge
     * hurt hook, the base class's two absorption steps and the Forge damage hook, and only a
     * positive result is recorded, so worn armour lowers the readout. Health itself is never
     * changed.
     */
    @Override
    protected void m_6475_(DamageSource source, float amount) {
        if (this.m_6673_(source))
            return;
        amount = ForgeHooks.onLivingHurt(this, source, amount);
        // A listener that returns zero or less cancels the hit, which is then neither reduced nor
        // recorded.
        if (amount <= 0)
            return;
        amount = this.m_21161_(source, amount);
        amount = this.m_6515_(source, amount);
        amount = ForgeHooks.onLivingDamage(this, source, amount);
        if (amount <= 0)
            return;
        this.recordHit(amount);
        this.m_146850_(GameEvent.f_223706_);
    }

    private void pickUp(Player player) {
        // Players who build instantly (creative mode) get no item back; everyone else gets the
        // dummy item dropped at its position.
        if (!player.m_150110_().f_35937_)
            this.m_19983_(new ItemStack(TrainingDummies.ITEM.get()));
        // Hand and armour stacks drop at the dummy before it is removed, so its equipment is not
        // lost with it.
        for (ItemStack stack : this.handItems)
            this.m_19983_(stack);
        for (ItemStack stack : this.armorItems)
            this.m_19983_(stack);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11681_, SoundSource.NEUTRAL, 1.0F, 1.0F);
        this.m_146870_();
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (player.m_5833_())
            return InteractionResult.PASS;
        // Only the server opens the menu. The dummy's block position goes into the buffer sent to
        // the client and into a fresh buffer for the server-side menu, so both sides build the
        // menu from the same position.
        if (player instanceof ServerPlayer serverPlayer) {
            BlockPos pos = this.m_20183_();
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                    (id, inventory, p) -> new DummyGuiMenu(id, inventory, new FriendlyByteBuf(Unpooled.buffer()).m_130064_(pos)), this.m_5446_()),
                    buf -> buf.m_130064_(pos));
        }
        // Reports success on the client and consume on the server.
        return InteractionResult.m_19078_(this.m_9236_().m_5776_());
    }

    /**
     * Falls deal no damage, so landing never registers as a hit.
     */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Empty body: hits apply no knockback.
     */
    @Override
    public void m_147240_(double strength, double x, double z) {
    }

    /**
     * Other entities cannot push the dummy, and the empty override below stops it from pushing
     * them.
     */
    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_6138_() {
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11683_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11681_;
    }

    /**
     * Pick-block gives the placing item rather than a spawn egg.
     */
    @Override
    public ItemStack m_142340_() {
        return new ItemStack(TrainingDummies.ITEM.get());
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return this.armorItems;
    }

    /**
     * The slot type picks the list and the slot index picks the position, matching the layouts
     * noted on the two lists.
     */
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot.m_20743_()) {
            case HAND -> this.handItems.get(slot.m_20749_());
            case ARMOR -> this.armorItems.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        // set returns the stack it replaced, so the equip callback receives both the old and the
        // new stack.
        this.m_181122_(stack);
        switch (slot.m_20743_()) {
            case HAND -> this.m_238392_(slot, this.handItems.set(slot.m_20749_(), stack), stack);
            case ARMOR -> this.m_238392_(slot, this.armorItems.set(slot.m_20749_(), stack), stack);
            default -> {
            }
        }
    }

    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Both lists are written in slot order, empty slots included, so load can restore each
        // stack by position.
        tag.m_128365_("HandItems", saveItems(this.handItems));
        tag.m_128365_("ArmorItems", saveItems(this.armorItems));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        loadItems(tag.m_128437_("HandItems", 10), this.handItems);
        loadItems(tag.m_128437_("ArmorItems", 10), this.armorItems);
    }

    private static ListTag saveItems(NonNullList<ItemStack> items) {
        ListTag list = new ListTag();
        for (ItemStack stack : items)
            list.add(stack.m_41739_(new CompoundTag()));
        return list;
    }

    private static void loadItems(ListTag list, NonNullList<ItemStack> items) {
        // Stops at the shorter of the list and the slot count, so extra saved entries are ignored
        // and slots past the end of the list keep their current stacks.
        for (int i = 0; i < items.size() && i < list.size(); i++)
            items.set(i, ItemStack.m_41712_(list.m_128728_(i)));
    }
}
