package net.mcreator.bowbash.client;

import java.util.EnumMap;
import java.util.Map;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.armor.Visor;
import net.mcreator.bowbash.combat.MobTelegraph;
import net.mcreator.bowbash.dash.ClientSlowMo;
import net.mcreator.bowbash.lockon.LockOnState;
import net.mcreator.bowbash.rope.ClientTether;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Screen listing every feature toggle. Server-wide toggles are greyed out for players who may not
 * change them.
 */
public class FeaturesScreen extends Screen {
    private final Screen parent;
    private OptionsList list;
    /**
     * put replaces by feature, so running m_7856_ again still leaves one option per feature.
     */
    private final Map<Features.Feature, OptionInstance<Boolean>> OPTIONS = new EnumMap<>(Features.Feature.class);

    public FeaturesScreen(Screen parent) {
        super(Component.m_237115_("features.bowbash.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        list = new OptionsList(this.f_96541_, this.f_96543_, this.f_96544_, 32, this.f_96544_ - 32, 25);
        for (Features.Feature feature : Features.Feature.values()) {
            // Starts from Features.own(feature). Options the player may not edit get the
            // server_only tooltip.
            OptionInstance<Boolean> option = OptionInstance.m_257874_("features.bowbash." + feature.id(),
                    mayEdit(feature) ? OptionInstance.m_231498_()
                            : value -> Tooltip.m_257550_(Component.m_237115_("features.bowbash.server_only")),
                    Features.own(feature),
                    on -> {
                        Features.setShown(feature, on); // immediate, no waiting for the echoed sync
                        // Client-side features never reach the server. Server features are only
                        // sent while m_91403_ is non-null.
                        if (!feature.clientSide() && f_96541_.m_91403_() != null) {
                            BowbashMod.PACKET_HANDLER.sendToServer(new Features.SetMessage(feature.ordinal(), on));
                        }
                        greyOut(); // other options may be forced off or on now
                    });
            // OPTIONS keeps the option for each feature so greyOut() can find its widget again.
            OPTIONS.put(feature, option);
            list.m_232528_(option);
            // The dodge input option sits directly under the auto-dodge feature.
            if (feature == Features.Feature.AUTO_DODGE) list.m_232528_(DodgeSetting.option());
        }
        this.m_7787_(list);
        // After the loop, so every option already has a widget in the list.
        greyOut();
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 27, 200, 20).m_253136_());
    }

    /**
     * Greys out whatever is currently unchangeable - set initially and re-checked on every click,
     * because one toggle can force or unforce others.
     */
    private void greyOut() {
        // The dodge-input toggle is only active while dashing is on.
        AbstractWidget dodge = list.m_232535_(DodgeSetting.option());
        // A null widget is skipped.
        if (dodge != null) dodge.f_93623_ = Features.on(Features.Feature.DASHING);
        for (var entry : OPTIONS.entrySet()) {
            AbstractWidget widget = list.m_232535_(entry.getValue());
            // Active only when the feature is not forced off and the player may edit it. Both are
            // checked again on every click.
            if (widget != null) widget.f_93623_ = !Features.forcedOff(entry.getKey()) && mayEdit(entry.getKey());
        }
    }

    /** Client-side toggles always; without a player or in singleplayer always; others need op level 2. */
    private boolean mayEdit(Features.Feature feature) {
        // The null check on f_91074_ comes before the m_20310_ call on it, so a missing player
        // never gets that far.
        return feature.clientSide() || f_96541_.f_91074_ == null || f_96541_.m_91091_()
                || f_96541_.f_91074_.m_20310_(2);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        this.list.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Title at y 12 and hint at y 22, both centred and drawn after the list so it can't cover
        // them.
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_, Component.m_237115_("features.bowbash.hint"),
                this.f_96543_ / 2, 22, 0xA0A0A0);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Rebuilt before leaving, so the parent screen already sees the current toggles.
        rebuildTabs(); // creative tab contents depend on the toggles
        this.f_96541_.m_91152_(this.parent);
    }

    /**
     * Rebuilds every creative tab with the current display parameters so feature toggles
     * take effect immediately, without reopening or restarting.
     */
    public static void rebuildTabs() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a player and a level, for example on the title screen, there is nothing to
        // rebuild.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) return;
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(
                minecraft.f_91074_.f_108617_.m_247016_(),
                minecraft.f_91074_.m_36337_() && minecraft.f_91066_.m_257871_().m_231551_(),
                minecraft.f_91073_.m_9598_());
        // Category tabs first, then all the others.
        for (CreativeModeTab tab : CreativeModeTabs.m_257478_())
            if (tab.m_257962_() == CreativeModeTab.Type.CATEGORY) tab.m_269498_(parameters);
        for (CreativeModeTab tab : CreativeModeTabs.m_257478_())
            if (tab.m_257962_() != CreativeModeTab.Type.CATEGORY) tab.m_269498_(parameters);
    }

    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class FeaturesButton {
        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Server-owned client state must not survive the connection.
            Features.clearRemote();
            Puppets.clear();
            Visor.clearClient();
            MobTelegraph.clearClient();
            ClientTether.clear();
            ClientTether.clearOthers();
            ClientSlowMo.end();
            LockOnState.setClientHasLocks(false);
        }

        @SubscribeEvent
        public static void onScreenInit(ScreenEvent.Init.Post event) {
            // Adds a button to the options menu that opens this screen.
            Screen screen = event.getScreen();
            // Only the options screen gets the button. Passing it as parent brings the player back
            // there on close.
            if (!(screen instanceof OptionsScreen optionsScreen)) return;
            // A 110x20 button in the top-left corner at 5,5.
            event.addListener(Button.m_253074_(Component.m_237115_("features.bowbash.button"),
                            button -> optionsScreen.getMinecraft()
                                    .m_91152_(new FeaturesScreen(optionsScreen)))
                    .m_252987_(5, 5, 110, 20).m_253136_());
        }
    }
}
