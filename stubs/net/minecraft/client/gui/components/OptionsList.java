// Stand-in for Minecraft's OptionsList: only what bowbash calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class OptionsList extends AbstractWidget {
	private final Minecraft minecraft;
	private final int itemHeight;
	private final List<AbstractWidget> rows = new ArrayList<>();
	private final Map<OptionInstance<?>, AbstractWidget> byOption = new HashMap<>();

	public OptionsList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
		super(0, y0, width, y1 - y0, Component.m_237119_());
		this.minecraft = minecraft;
		this.itemHeight = itemHeight;
	}

	// One full-width row per option.
	public int m_232528_(OptionInstance<?> option) {
		AbstractWidget widget = option.m_231507_(minecraft.f_91066_, f_93618_ / 2 - 155, m_252907_() + 4 + rows.size() * itemHeight, 310);
		rows.add(widget);
		byOption.put(option, widget);
		return rows.size() - 1;
	}

	public AbstractWidget m_232535_(OptionInstance<?> option) {
		return byOption.get(option);
	}

	@Override
	protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		for (AbstractWidget row : rows) row.m_88315_(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		for (AbstractWidget row : rows) if (row.m_6375_(mouseX, mouseY, button)) return true;
		return false;
	}
}
