/*
 * Holds the mod's menu types in a deferred register under the bowbash namespace, so each type is
 * created only when the register fires. The client screen setup later reads these same registry
 * objects to attach a screen to each type, so they must resolve before that runs.
 */
package net.mcreator.bowbash.init;

import net.mcreator.bowbash.world.inventory.DummyGuiMenu;
import net.mcreator.bowbash.world.inventory.FletchingTableGuiMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class BowbashModMenus {
	public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "bowbash");
	public static final RegistryObject<MenuType<FletchingTableGuiMenu>> FLETCHING_TABLE_GUI = REGISTRY
			.register("fletching_table_gui", () -> IForgeMenuType.create(FletchingTableGuiMenu::new));
	public static final RegistryObject<MenuType<DummyGuiMenu>> DUMMY_GUI = REGISTRY.register("dummy_gui", () -> IForgeMenuType.create(DummyGuiMenu::new));
}
