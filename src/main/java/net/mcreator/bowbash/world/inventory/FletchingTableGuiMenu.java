/*
 * Runs the fletching table's three-slot menu. Whenever slot 0 or slot 2 changes, updateResult asks
 * FletchingTableLogic for a preview and puts its output in slot 1, which accepts nothing placed by
 * hand. Taking from slot 1 spends the material the preview used and one item from slot 2, then
 * rebuilds the preview. A quiver in slot 2 goes through preview and anything else through
 * previewBow. On close, the server empties slot 1 and hands slots 0 and 2 back to the player.
 */
package net.mcreator.bowbash.world.inventory;

import java.util.HashMap;

import net.mcreator.bowbash.fletching.BowUpgrades;
import net.mcreator.bowbash.fletching.FletchingTableLogic;
import net.mcreator.bowbash.init.BowbashModMenus;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The fletching table: slot 0 takes the material, slot 2 the quiver or bow, and slot 1 shows what
 * FletchingTableLogic makes of the two.
 */
public class FletchingTableGuiMenu extends AbstractContainerMenu {
	public final static HashMap<String, Object> guistate = new HashMap<>();
	public final Level world;
	public final Player entity;
	public int x, y, z;
	/**
	 * Index 0 is the material, 1 the result and 2 the quiver or bow. These three slots are added
	 * first, so menu indices 0 to 2 match these container indices and the player's slots start at
	 * menu index 3.
	 */
	private final SimpleContainer container = new SimpleContainer(3);

	public FletchingTableGuiMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
		super(BowbashModMenus.FLETCHING_TABLE_GUI.get(), id);
		this.entity = inv.f_35978_;
		this.world = inv.f_35978_.m_9236_();
		if (extraData != null) {
			BlockPos pos = extraData.m_130135_();
			this.x = pos.m_123341_();
			this.y = pos.m_123342_();
			this.z = pos.m_123343_();
		}
		this.m_38897_(new Slot(container, 0, 25, 35) {
			@Override
			public boolean m_5857_(ItemStack stack) {
				// A material is accepted either as a modifier on its own or when previewBow can
				// make something of it with whatever slot 2 holds at that moment.
				return FletchingTableLogic.isModifier(stack) || FletchingTableLogic.previewBow(stack, container.m_8020_(2)) != null;
			}

			@Override
			public void m_6654_() {
				super.m_6654_();
				// Rebuilt after every change, so slot 1 never shows a result for inputs that have
				// since moved.
				updateResult();
			}
		});
		this.m_38897_(new Slot(container, 1, 133, 35) {
			@Override
			public boolean m_5857_(ItemStack stack) {
				return false;
			}

			@Override
			public void m_142406_(Player player, ItemStack stack) {
				// The cost comes from a fresh preview of the inputs still in place; when that
				// preview is null, nothing is spent.
				FletchingTableLogic.Result result = preview();
				if (result != null) {
					container.m_8020_(0).m_41774_(result.modifiersUsed());
					// Each craft uses one quiver or bow, whatever number of material items it
					// takes.
					container.m_8020_(2).m_41774_(1);
					FletchingTableLogic.playUseSound(player, x, y, z);
				}
				super.m_142406_(player, stack);
				// The leftover inputs may be enough for another craft, so the preview is rebuilt
				// for them.
				updateResult();
			}
		});
		this.m_38897_(new Slot(container, 2, 61, 35) {
			@Override
			public boolean m_5857_(ItemStack stack) {
				return BowUpgrades.isQuiver(stack) || FletchingTableLogic.isBow(stack);
			}

			@Override
			public void m_6654_() {
				super.m_6654_();
				updateResult();
			}
		});
		for (int row = 0; row < 3; ++row)
			for (int col = 0; col < 9; ++col)
				this.m_38897_(new Slot(inv, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
		for (int col = 0; col < 9; ++col)
			this.m_38897_(new Slot(inv, col, 8 + col * 18, 142));
	}

	private FletchingTableLogic.Result preview() {
		ItemStack material = container.m_8020_(0), input = container.m_8020_(2);
		// Slot 2 picks the path. A quiver (checked first) goes to preview; anything else,
		// including an empty slot, goes to previewBow. Either one may return null.
		return BowUpgrades.isQuiver(input) ? FletchingTableLogic.preview(material, input) : FletchingTableLogic.previewBow(material, input);
	}

	private void updateResult() {
		FletchingTableLogic.Result result = preview();
		// When nothing can be made, the result slot holds the empty stack.
		container.m_6836_(1, result == null ? ItemStack.f_41583_ : result.output());
	}

	@Override
	public boolean m_6875_(Player player) {
		return true;
	}

	@Override
	public ItemStack m_7648_(Player player, int index) {
		Slot slot = this.f_38839_.get(index);
		if (!slot.m_6657_())
			return ItemStack.f_41583_;
		ItemStack stack = slot.m_7993_(), copy = stack.m_41777_();
		// Menu indices below 3 are the table's own slots.
		if (index < 3) {
			// Leaving the table: into the player inventory, the result taken as a craft.
			if (!this.m_38903_(stack, 3, this.f_38839_.size(), true))
				return ItemStack.f_41583_;
			// A shift-clicked result runs the same take code as a click, so the inputs are spent;
			// copy stands for the taken stack.
			if (index == 1)
				slot.m_142406_(player, copy);
		} else if (!this.m_38903_(stack, 2, 3, false) && !this.m_38903_(stack, 0, 1, false)) {
			return ItemStack.f_41583_;
		}
		slot.m_6654_();
		return copy;
	}

	@Override
	public void m_6877_(Player player) {
		super.m_6877_(player);
		// The server gives the items back; the client's inventory hears of it from the server.
		if (player.m_9236_().m_5776_())
			return;
		// The material and the quiver or bow go back to the player; the result was only a preview.
		container.m_6836_(1, ItemStack.f_41583_);
		for (int i : new int[] {0, 2})
			player.m_150109_().m_150079_(container.m_8016_(i));
	}
}
