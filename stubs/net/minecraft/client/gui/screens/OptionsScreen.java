// Stand-in for Minecraft's OptionsScreen: only what bowbash calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Holds only a Done button that saves the options, unlike Minecraft's full menu.
 */
public class OptionsScreen extends Screen {
	private final Screen lastScreen;
	private final Options options;

	public OptionsScreen(Screen lastScreen, Options options) {
		super(Component.m_237115_("options.title"));
		this.lastScreen = lastScreen;
		this.options = options;
	}

	@Override
	protected void m_7856_() {
		m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> m_7379_()).m_252987_(f_96543_ / 2 - 100, f_96544_ / 6 + 168, 200, 20).m_253136_());
	}

	@Override
	public void m_7379_() {
		options.m_92169_();
		f_96541_.m_91152_(lastScreen);
	}
}
