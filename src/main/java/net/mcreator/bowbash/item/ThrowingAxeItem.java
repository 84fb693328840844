/*
 * Makes an axe that hits in melee through fixed main-hand attribute modifiers and can also be
 * thrown. Use starts a hold; on release after enough wind-up, the server damages the stack,
 * launches a ThrownAxe carrying it and, outside creative, takes the stack out of the inventory.
 * Enchanting-table picks must be on SkillTree's throwing-axe list and pass SkillEnchants.
 */
package net.mcreator.bowbash.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.Arrays;
import java.util.function.Supplier;

import net.mcreator.bowbash.axe.ThrownAxe;
import net.mcreator.bowbash.skill.SkillEnchants;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** A hand-thrown axe that also works in melee. Hold right-click to wind it up; release to throw. */
public class ThrowingAxeItem extends Item {

    /** Wind-up ticks before the axe can be released. */
    private static final int WIND_UP = 10;
    /** Throw speed. */
    private static final float THROW_SPEED = 2F;

    /**
     * Base damage for the thrown axe, kept apart from the melee modifier and read through the
     * static thrownDamage.
     */
    private final float thrownDamage;
    private final Supplier<Ingredient> repair;
    private final int enchantability;
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public ThrowingAxeItem(float meleeDamage, float attackSpeed, float thrownDamage, int durability,
                           int enchantability, Supplier<Ingredient> repair, boolean fireResistant) {
        super(fireResistant ? new Item.Properties().m_41503_(durability).m_41486_() : new Item.Properties().m_41503_(durability));
        this.thrownDamage = thrownDamage;
        this.repair = repair;
        this.enchantability = enchantability;
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // The modifier is meleeDamage minus 1 (6 gives +5), and attack speed likewise drops by 4
        // (1.6 gives -2.4), so the constructor values read as totals over the holder's base.
        builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", meleeDamage - 1, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", attackSpeed - 4, AttributeModifier.Operation.ADDITION));
        this.modifiers = builder.build();
    }

    /** The thrown-damage base for an axe stack; 1 for any other item. */
    public static float thrownDamage(ItemStack stack) {
        return stack.m_41720_() instanceof ThrowingAxeItem axe ? axe.thrownDamage : 1F;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Other slots fall back to the default, so an axe held in the off hand adds no melee
        // stats.
        return slot == EquipmentSlot.MAINHAND ? this.modifiers : super.m_7167_(slot);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);
        // Refuses to start when damage is within one of the maximum (max 250: damage 249 is
        // refused), so an axe on its last durability point can't be wound up.
        if (itemstack.m_41773_() >= itemstack.m_41776_() - 1)
            return InteractionResultHolder.m_19100_(itemstack);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(itemstack);
    }

    @Override
    public UseAnim m_6164_(ItemStack itemstack) {
        return UseAnim.SPEAR; //throwing animation
    }

    @Override
    public int m_8105_(ItemStack itemstack) {
        return 72000; //how long player can hold right-click in ticks before auto-release
    }

    @Override
    public void m_5551_(ItemStack itemstack, Level world, LivingEntity entity, int timeLeft) {
        // Fast Hands reduces the wind-up needed before the axe can be thrown.
        int windUp = Math.max(2, WIND_UP - 2 * Skills.count(itemstack, SkillTree.Upgrade.FAST_HANDS));
        // Held ticks are the use duration minus timeLeft; with two Fast Hands counts the wind-up
        // is 10 - 4 = 6, so a release at timeLeft 71993 (7 ticks) throws, and five or more counts
        // stop at the 2-tick floor.
        if (entity instanceof Player player && (this.m_8105_(itemstack) - timeLeft) >= windUp) {
            // Only the server damages, spawns and removes the axe; the client still records the
            // use stat below.
            if (!world.m_5776_()) {
                itemstack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
                // The main hand throws from the player's main arm and the off hand from the
                // opposite one; ThrownAxe is told whether that arm is the right.
                HumanoidArm arm = player.m_7655_() == InteractionHand.MAIN_HAND ? player.m_5737_() : player.m_5737_().m_20828_();
                ThrownAxe axe = new ThrownAxe(world, player, itemstack, arm == HumanoidArm.RIGHT);
                axe.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, THROW_SPEED, 1F);
                // In creative the stack stays in the inventory, so the thrown axe is limited to
                // creative-only pickup.
                if (player.m_150110_().f_35937_)
                    axe.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
                world.m_7967_(axe);
                world.m_6269_(null, axe, SoundEvents.f_12520_, SoundSource.PLAYERS, 1F, 1.2F);
                if (!player.m_150110_().f_35937_) {
                    // Outside creative the stack leaves the inventory once the ThrownAxe holding
                    // it is in the world.
                    player.m_150109_().m_36057_(itemstack);
                }
            }
            player.m_36246_(Stats.f_12982_.m_12902_(this));
        }
    }

    @Override
    public boolean m_7579_(ItemStack itemstack, LivingEntity target, LivingEntity user) {
        // Each melee hit costs one durability; a break is reported for the main hand.
        itemstack.m_41622_(1, user, p -> p.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        // The registry id is compared as a string with SkillTree's throwing-axe list; an
        // unregistered enchantment has no id and is refused.
        return id != null && Arrays.asList(SkillTree.enchantmentsFor(SkillTree.Kind.THROWING_AXE)).contains(id.toString())
                && SkillEnchants.allowed(stack, enchantment);
    }

    @Override
    public boolean m_6832_(ItemStack itemstack, ItemStack ingredient) {
        return this.repair.get().test(ingredient);
    }

    @Override
    public int m_6473_() {
        return this.enchantability;
    }
}
