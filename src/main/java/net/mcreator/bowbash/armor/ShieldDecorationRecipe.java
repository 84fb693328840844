/*
 * Implements a shapeless crafting recipe that puts a banner's design onto a tiered shield. matches
 * accepts a grid holding exactly one banner and exactly one non-buckler tiered shield with no
 * block-entity data, and nothing else. assemble finds the same two stacks, takes the shield
 * through m_41777_, and writes the banner's block-entity data to it along with a Base value from
 * the banner's colour. The generic Container overrides cast to CraftingContainer and forward to
 * these two methods.
 */
package net.mcreator.bowbash.armor;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Banner plus undecorated tiered shield, shapeless: copies the banner's
 * pattern data and base colour onto the shield.
 */
public class ShieldDecorationRecipe extends CustomRecipe {
    /**
     * Null until serializer() first runs. From then on, serializer() and m_7707_ return this one
     * instance.
     */
    public static RecipeSerializer<ShieldDecorationRecipe> SERIALIZER;

    public ShieldDecorationRecipe(final ResourceLocation id, final CraftingBookCategory category) {
        super(id, category);
    }

    /** Created lazily on first use. */
    public static RecipeSerializer<ShieldDecorationRecipe> serializer() {
        if (SERIALIZER == null) {
            SERIALIZER = new SimpleCraftingRecipeSerializer<>(ShieldDecorationRecipe::new);
        }
        return SERIALIZER;
    }

    /** Only tiered shields that are not bucklers. */
    private static boolean decoratable(final ItemStack stack) {
        return stack.m_41720_() instanceof final Shields.TieredShieldItem shield && !shield.tier.buckler();
    }

    public boolean matches(final CraftingContainer container, final Level level) {
        ItemStack shield = ItemStack.f_41583_;
        ItemStack banner = ItemStack.f_41583_;

        // Empty slots are skipped. A second banner, a second shield, or any other item rejects the
        // grid at once.
        for (int i = 0; i < container.m_6643_(); ++i) {
            final ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;

            if (stack.m_41720_() instanceof BannerItem) {
                if (!banner.m_41619_()) return false;
                banner = stack;
            } else if (decoratable(stack)) {
                // Only one shield, and it must not be decorated already.
                if (!shield.m_41619_() || BlockItem.m_186336_(stack) != null) return false;
                shield = stack;
            } else {
                return false;
            }
        }

        // Both are required. A grid holding only a banner, or only a shield, does not match.
        return !shield.m_41619_() && !banner.m_41619_();
    }

    public ItemStack assemble(final CraftingContainer container, final RegistryAccess registryAccess) {
        ItemStack shield = ItemStack.f_41583_;
        ItemStack banner = ItemStack.f_41583_;

        for (int i = 0; i < container.m_6643_(); ++i) {
            final ItemStack stack = container.m_8020_(i);
            // Relies on matches having passed. With duplicates present, the last one in slot order
            // would win.
            if (stack.m_41720_() instanceof BannerItem) {
                banner = stack;
            } else if (decoratable(stack)) {
                shield = stack.m_41777_();
            }
        }

        // Either stack missing yields the empty stack instead of a partial result.
        if (shield.m_41619_() || banner.m_41619_()) return ItemStack.f_41583_;

        // Copy the banner's block entity data and store its base colour under Base.
        final CompoundTag tag = BlockItem.m_186336_(banner);
        // A banner without block-entity data starts from a fresh tag, so the shield still receives
        // a Base entry.
        final CompoundTag blockEntityTag = tag != null ? tag.m_6426_() : new CompoundTag();
        // Base comes from the banner item's own colour, overwriting any Base already in the copied
        // data.
        blockEntityTag.m_128405_("Base", ((BannerItem) banner.m_41720_()).m_40545_().m_41060_());
        BlockItem.m_186338_(shield, BlockEntityType.f_58935_, blockEntityTag);

        return shield;
    }

    @Override
    public boolean m_8004_(final int width, final int height) {
        // The recipe needs two inputs, so it requires room for two items. A 1×1 grid fails, while
        // 2×1 and larger pass.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return serializer();
    }

    @Override
    public ItemStack m_5874_(final Container container, final RegistryAccess registryAccess) {
        // The container must be a CraftingContainer, or the cast throws.
        return assemble((CraftingContainer) container, registryAccess);
    }

    @Override
    public boolean m_5818_(final Container container, final Level level) {
        return matches((CraftingContainer) container, level);
    }
}
