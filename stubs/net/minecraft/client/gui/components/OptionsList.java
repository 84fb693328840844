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
	private double scroll;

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

	// Clicks count only inside the list's area; rows are found at their scrolled place.
	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		if (!m_5953_(mouseX, mouseY)) return false;
		for (AbstractWidget row : rows) if (row.m_6375_(mouseX, mouseY + scroll, button)) return true;
		return false;
	}

	// The mouse wheel scrolls half a row per notch, within the rows' total height.
	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		scroll = Math.max(0, Math.min(Math.max(0, rows.size() * itemHeight + 4 - f_93619_), scroll - delta * itemHeight / 2.0));
		return true;
	}
}
