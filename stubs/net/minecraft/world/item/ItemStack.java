// Stand-in for Minecraft's ItemStack: only what bowbash calls.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.registries.ForgeRegistries;

/** An item, a count and an optional NBT tag (damage and enchantments live in the tag). */
public final class ItemStack {
	public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
	@Nullable
	private final Item item;
	private int count;
	@Nullable
	private CompoundTag tag;

	public ItemStack(@Nullable ItemLike item) {
		this(item, 1);
	}

	private ItemStack(@Nullable ItemLike item, int count) {
		this.item = item == null ? null : item.m_5456_();
		this.count = count;
	}

	public static ItemStack m_41712_(CompoundTag saved) {
		Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(saved.m_128461_("id")));
		if (item == null)
			return f_41583_;
		ItemStack stack = new ItemStack(item, saved.m_128445_("Count"));
		if (saved.m_128425_("tag", 10))
			stack.tag = saved.m_128469_("tag").m_6426_();
		return stack;
	}

	public CompoundTag m_41739_(CompoundTag saved) {
		ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
		saved.m_128359_("id", id == null ? "minecraft:air" : id.toString());
		saved.m_128344_("Count", (byte) count);
		if (tag != null)
			saved.m_128365_("tag", tag.m_6426_());
		return saved;
	}

	// ---- item and count

	public boolean m_41619_() {
		return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
	}

	public boolean isEmpty() {
		return m_41619_();
	}

	public Item m_41720_() {
		return m_41619_() ? Items.f_41852_ : item;
	}

	public Item getItem() {
		return m_41720_();
	}

	public boolean m_150930_(Item other) {
		return m_41720_() == other;
	}

	public boolean m_204117_(TagKey<Item> itemTag) {
		ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
		return id != null && itemTag.contains(id);
	}

	public int m_41613_() {
		return m_41619_() ? 0 : count;
	}

	public void m_41764_(int count) {
		this.count = count;
	}

	public void m_41769_(int amount) {
		m_41764_(count + amount);
	}

	public void m_41774_(int amount) {
		m_41769_(-amount);
	}

	public int m_41741_() {
		return m_41720_().maxStackSize;
	}

	public ItemStack m_41777_() {
		if (m_41619_())
			return f_41583_;
		ItemStack copy = new ItemStack(item, count);
		if (tag != null)
			copy.tag = tag.m_6426_();
		return copy;
	}

	public ItemStack m_255036_(int count) {
		if (m_41619_())
			return f_41583_;
		ItemStack copy = m_41777_();
		copy.m_41764_(count);
		return copy;
	}

	/** Takes up to amount off this stack into a new one. */
	public ItemStack m_41620_(int amount) {
		int taken = Math.min(amount, m_41613_());
		ItemStack part = m_255036_(taken);
		m_41774_(taken);
		return part;
	}

	/** Same item and equal tags. */
	public static boolean m_150942_(ItemStack a, ItemStack b) {
		if (!a.m_150930_(b.m_41720_()))
			return false;
		return a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag);
	}

	// ---- tag

	@Nullable
	public CompoundTag m_41783_() {
		return tag;
	}

	public CompoundTag m_41784_() {
		if (tag == null)
			tag = new CompoundTag();
		return tag;
	}

	@Nullable
	public CompoundTag m_41737_(String key) {
		return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
	}

	@Nullable
	public CompoundTag getTagElement(String key) {
		return m_41737_(key);
	}

	public CompoundTag m_41698_(String key) {
		if (tag != null && tag.m_128425_(key, 10))
			return tag.m_128469_(key);
		CompoundTag element = new CompoundTag();
		m_41784_().m_128365_(key, element);
		return element;
	}

	public CompoundTag getOrCreateTagElement(String key) {
		return m_41698_(key);
	}

	public void m_41749_(String key) {
		if (tag != null && tag.m_128441_(key)) {
			tag.m_128473_(key);
			if (tag.m_128456_())
				tag = null;
		}
	}

	// ---- damage

	public int m_41776_() {
		return m_41720_().getMaxDamage(this);
	}

	public boolean m_41763_() {
		return !m_41619_() && m_41776_() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
	}

	public int m_41773_() {
		return tag == null ? 0 : tag.m_128451_("Damage");
	}

	public void m_41721_(int damage) {
		m_41784_().m_128405_("Damage", Math.max(0, damage));
	}

	/** Adds damage (each point may be saved by Unbreaking); true when the stack is now broken. */
	private boolean hurt(int amount, RandomSource random) {
		if (!m_41763_())
			return false;
		Enchantment unbreaking = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("minecraft", "unbreaking"));
		int level = unbreaking == null ? 0 : EnchantmentHelper.m_44843_(unbreaking, this);
		int saved = 0;
		// Each point is saved with chance level/(level+1), Unbreaking III saving 3 in 4, for every
		// item here; Minecraft first makes armor take the point 60% of the time.
		for (int i = 0; level > 0 && i < amount; i++)
			if (random.m_188503_(level + 1) > 0)
				saved++;
		amount -= saved;
		if (amount <= 0)
			return false;
		int damage = m_41773_() + amount;
		m_41721_(damage);
		return damage >= m_41776_();
	}

	/** Server-side wear from entity's use; a breaking stack runs onBroken and is used up. Creative players take no wear. */
	public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
		if (entity.m_9236_().m_5776_() || entity instanceof Player player && player.m_150110_().f_35937_ || !m_41763_())
			return;
		amount = m_41720_().damageItem(this, amount, entity, onBroken);
		if (hurt(amount, entity.m_217043_())) {
			onBroken.accept(entity);
			// Minecraft also awards the player the item-broken statistic at this point; this stub
			// does not.
			m_41774_(1);
			m_41721_(0);
		}
	}

	public <T extends LivingEntity> void hurtAndBreak(int amount, T entity, Consumer<T> onBroken) {
		m_41622_(amount, entity, onBroken);
	}

	// ---- combat, use, enchantments

	public void m_41640_(LivingEntity target, Player attacker) {
		if (m_41720_().m_7579_(this, target, attacker))
			attacker.m_36246_(Stats.f_12982_.m_12902_(m_41720_()));
	}

	public void hurtEnemy(LivingEntity target, Player attacker) {
		m_41640_(target, attacker);
	}

	public boolean canPerformAction(ToolAction action) {
		return m_41720_().canPerformAction(this, action);
	}

	// The item's modifiers, then Forge's ItemAttributeModifierEvent may change them.
	public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
		// Minecraft first takes the modifiers from an "AttributeModifiers" list in the stack's tag
		// when one is present; this stub asks only the item.
		net.minecraftforge.event.ItemAttributeModifierEvent event = new net.minecraftforge.event.ItemAttributeModifierEvent(this, slot, m_41720_().getAttributeModifiers(slot, this));
		net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
		return event.getModifiers();
	}

	public int m_41779_() {
		return m_41720_().m_8105_(this);
	}

	public boolean m_41793_() {
		if (tag == null || !tag.m_128425_("Enchantments", 9))
			return false;
		ListTag enchantments = tag.m_128437_("Enchantments", 10);
		return !enchantments.isEmpty();
	}

	/** The enchantment glint. */
	public boolean m_41790_() {
		// Minecraft asks the item's isFoil, so enchanted books always glint; this stub checks only
		// the "Enchantments" list, so a book holding just stored enchantments shows none.
		return m_41793_();
	}

	public Component m_41786_() {
		// A custom name under the tag's display "Name" is ignored here, unlike Minecraft, which
		// shows it instead of the item's name.
		return Component.m_237115_(m_41720_().m_5671_(this));
	}
}
