// Stand-in for Minecraft's ShieldItem: only what bowbash calls.
package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

/** Raised (blocking) while used; a banner applied to it is kept under "BlockEntityTag". */
public class ShieldItem extends Item {
	public ShieldItem(Item.Properties properties) {
		super(properties);
	}

	/** The base colour of the banner on the shield; white when undecorated. */
	public static DyeColor m_43102_(ItemStack shield) {
		CompoundTag banner = BlockItem.m_186336_(shield);
		return DyeColor.byId(banner == null ? 0 : banner.m_128451_("Base"));
	}

	@Override
	public String m_5671_(ItemStack stack) {
		return BlockItem.m_186336_(stack) != null ? m_5524_() + "." + m_43102_(stack).name().toLowerCase(Locale.ROOT) : super.m_5671_(stack);
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.BLOCK;
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return 72000;
	}

	@Override
	public boolean canPerformAction(ItemStack stack, ToolAction action) {
		return action == ToolActions.SHIELD_BLOCK;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(player.m_21120_(hand));
	}

	@Override
	public boolean m_6832_(ItemStack shield, ItemStack repairMaterial) {
		return repairMaterial.m_204117_(ItemTags.f_13168_) || super.m_6832_(shield, repairMaterial);
	}
}
