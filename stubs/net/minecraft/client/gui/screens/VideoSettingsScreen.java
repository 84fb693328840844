// Stand-in for Minecraft's VideoSettingsScreen: only what bowbash calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.network.chat.Component;

/**
 * Lists one option above Done, unlike Minecraft's full video settings list.
 */
public class VideoSettingsScreen extends Screen {
	private final Screen lastScreen;
	private final Options options;

	public VideoSettingsScreen(Screen lastScreen, Options options) {
		super(Component.m_237115_("options.videoTitle"));
		this.lastScreen = lastScreen;
		this.options = options;
	}

	@Override
	protected void m_7856_() {
		OptionsList list = new OptionsList(f_96541_, f_96543_, f_96544_, 32, f_96544_ - 32, 25);
		list.m_232528_(options.m_232120_());
		m_7787_(list);
		m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> m_7379_()).m_252987_(f_96543_ / 2 - 100, f_96544_ - 27, 200, 20).m_253136_());
	}

	@Override
	public void m_7379_() {
		options.m_92169_();
		f_96541_.m_91152_(lastScreen);
	}
}
