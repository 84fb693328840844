// Stand-in for Minecraft's CreativeModeTabs: only what bowbash calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

public class CreativeModeTabs {
	/** Vanilla's combat items that the stand-in knows, in vanilla's tab order. */
	public static final ResourceKey<CreativeModeTab> f_256797_ = register("combat", () -> List.of(new ItemStack(Items.f_42393_), new ItemStack(Items.f_42740_),
			new ItemStack(Items.f_42467_), new ItemStack(Items.f_42483_), new ItemStack(Items.f_42411_), new ItemStack(Items.f_42717_), new ItemStack(Items.f_42412_)));
	public static final ResourceKey<CreativeModeTab> f_256869_ = register("tools_and_utilities", List::of);
	/** As in vanilla, the ingredients tab ends with an enchanted book of every enchantment at its highest level. */
	public static final ResourceKey<CreativeModeTab> f_256968_ = register("ingredients", () -> {
		List<ItemStack> books = new ArrayList<>();
		for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
			ItemStack book = new ItemStack(Items.f_42690_);
			EnchantmentHelper.m_44865_(Map.of(enchantment, enchantment.m_6586_()), book);
			books.add(book);
		}
		return books;
	});

	private static ResourceKey<CreativeModeTab> register(String name, Supplier<List<ItemStack>> vanillaItems) {
		ResourceLocation id = new ResourceLocation("minecraft", name);
		ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.f_279569_, id);
		ForgeRegistries.CREATIVE_MODE_TABS.register(id, new CreativeModeTab(CreativeModeTab.Type.CATEGORY, key, vanillaItems));
		return key;
	}

	/** Every registered tab, vanilla and modded, in registration order. */
	public static List<CreativeModeTab> m_257478_() {
		return List.copyOf(ForgeRegistries.CREATIVE_MODE_TABS.getValues());
	}
}
