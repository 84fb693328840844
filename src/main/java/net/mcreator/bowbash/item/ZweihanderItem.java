package net.mcreator.bowbash.item;

import java.util.function.Supplier;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

/** A two-handed weapon with extra melee reach. Holding right-click puts it into half-sword use. */
public class ZweihanderItem extends MeleeWeaponItem {
    /** Extra melee reach for the zweihander family by default; {@link WaraxeItem} uses less. */
    public static final double EXTRA_REACH = 1.0D;

    /**
     * Public subclasses that don't pass a reach get EXTRA_REACH (1.0).
     */
    public ZweihanderItem(Tier tier, float damage, float speed, int durability, int enchantability, Supplier<Ingredient> repair) {
        super(tier, damage, speed, durability, enchantability, repair, EXTRA_REACH);
    }

    /** Lets subclasses supply their own reach; the default is {@link #EXTRA_REACH}. */
    protected ZweihanderItem(Tier tier, float damage, float speed, int durability, int enchantability, Supplier<Ingredient> repair, double extraReach) {
        super(tier, damage, speed, durability, enchantability, repair, extraReach);
    }

    /** True while the player is using (holding right-click with) a zweihander. */
    public static boolean isHalfSwording(Player player) {
        // Both must hold: the player is using an item, and that item is any ZweihanderItem
        // subclass, WaraxeItem included.
        return player.m_6117_() && player.m_21211_().m_41720_() instanceof ZweihanderItem;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        // Use starts with no durability or stack check, unlike the throwing axe.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public int m_8105_(ItemStack itemstack) {
        // Caps how long half-sword use can be held in one press.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack itemstack) {
        // No hold animation plays while half-swording.
        return UseAnim.NONE;
    }
}
