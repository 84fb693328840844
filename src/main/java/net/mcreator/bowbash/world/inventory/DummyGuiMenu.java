package net.mcreator.bowbash.world.inventory;

import java.util.HashMap;

import net.mcreator.bowbash.dummy.TrainingDummies;
import net.mcreator.bowbash.dummy.WeaponChoices;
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
 * The training dummy's menu: slot 0 holds the weapon the choices, skills and exp work on, in place.
 */
public class DummyGuiMenu extends AbstractContainerMenu {
	public final static HashMap<String, Object> guistate = new HashMap<>();
	public final Level world;
	public final Player entity;
	public int x, y, z;
	private final SimpleContainer container = new SimpleContainer(1);

	public DummyGuiMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
		super(BowbashModMenus.DUMMY_GUI.get(), id);
		this.entity = inv.f_35978_;
		this.world = inv.f_35978_.m_9236_();
		if (extraData != null) {
			BlockPos pos = extraData.m_130135_();
			this.x = pos.m_123341_();
			this.y = pos.m_123342_();
			this.z = pos.m_123343_();
		}
		this.m_38897_(new Slot(container, 0, 133, 26) {
			@Override
			public boolean m_5857_(ItemStack stack) {
				return TrainingDummies.isWeapon(stack);
			}

			@Override
			public int m_6641_() {
				return 1;
			}
		});
		for (int row = 0; row < 3; ++row)
			for (int col = 0; col < 9; ++col)
				this.m_38897_(new Slot(inv, col + (row + 1) * 9, 8 + col * 18, 148 + row * 18));
		for (int col = 0; col < 9; ++col)
			this.m_38897_(new Slot(inv, col, 8 + col * 18, 206));
	}

	@Override
	public boolean m_6875_(Player player) {
		return true;
	}

	/** A choice picked on the screen arrives as a menu button with the choice id; the game syncs the slot after a true. */
	@Override
	public boolean m_6366_(Player player, int id) {
		return WeaponChoices.apply(this.f_38839_.get(0).m_7993_(), id, player);
	}

	@Override
	public ItemStack m_7648_(Player player, int index) {
		Slot slot = this.f_38839_.get(index);
		if (!slot.m_6657_())
			return ItemStack.f_41583_;
		ItemStack stack = slot.m_7993_(), copy = stack.m_41777_();
		if (index == 0 ? !this.m_38903_(stack, 1, this.f_38839_.size(), true) : !this.m_38903_(stack, 0, 1, false))
			return ItemStack.f_41583_;
		slot.m_6654_();
		return copy;
	}

	@Override
	public void m_6877_(Player player) {
		super.m_6877_(player);
		// The server gives the items back; the client's inventory hears of it from the server.
		if (player.m_9236_().m_5776_())
			return;
		player.m_150109_().m_150079_(container.m_8016_(0));
	}
}
