package net.mcreator.bowbash.item;

import java.util.function.Supplier;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

/** A two-handed war axe: a zweihander with less extra reach and no right-click use.
 *  Disables shields. */
public class WaraxeItem extends ZweihanderItem {
    /** Extra melee reach. */
    public static final double EXTRA_REACH = 0.5D;

    public WaraxeItem(Tier tier, float damage, float speed, int durability, int enchantability, Supplier<Ingredient> repair) {
        // Uses the protected ZweihanderItem constructor to pass 0.5 instead of the family default
        // 1.0.
        super(tier, damage, speed, durability, enchantability, repair, EXTRA_REACH);
    }

    /** Axes only deal melee damage: right-click does nothing. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        // Returned without starting use, so the zweihander half-sword state can't begin from a war
        // axe.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** No use duration. */
    @Override
    public int m_8105_(ItemStack stack) {
        // A zero duration also keeps any use from being held.
        return 0;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    /** War axe disables shields like an axe should. */
    @Override
    public boolean canDisableShield(ItemStack stack, ItemStack shield, LivingEntity entity, LivingEntity attacker) {
        // Holds for every stack, shield and pair of entities; tier and enchantments play no part.
        return true;
    }

    /** Uses the item's own description id. */
    @Override
    public String m_5524_() {
        return this.m_41467_();
    }
}
