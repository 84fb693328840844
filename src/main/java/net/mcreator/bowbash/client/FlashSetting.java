package net.mcreator.bowbash.client;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.mcreator.bowbash.BowbashMod;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.VideoSettingsScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Client-sided: the tail length of the i-frame flash. One number with a slider in the video
 * settings, not a server rule.
 *
 * The option is added to the video settings screen's options list when that screen opens.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FlashSetting {
    /**
     * The option counts in steps; milliseconds = steps * 10. MIN 2 is 20 ms, MAX 25 is 250 ms and
     * DEFAULT 6 is 60 ms.
     */
    private static final int STEP_MS = 10;
    private static final int MIN = 2;    // steps of 10 ms
    private static final int MAX = 25;   // up to 250 ms
    private static final int DEFAULT = 6; // 60 ms

    private static final String KEY = "iframe_flash_ms";
    /** Client preferences file, shared with {@link DodgeSetting}. */
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("bowbash-client.properties");

    private static int steps = load();

    private FlashSetting() {
    }

    /** Tail length of the flash in ms. */
    public static long flashMs() {
        // Computed in long, for example 6 * 10 = 60.
        return steps * (long) STEP_MS;
    }

    private static int load() {
        try (Reader reader = Files.newBufferedReader(FILE)) {
            Properties properties = new Properties();
            properties.load(reader);
            // Stored in ms, rounded down to steps and clamped. "95" gives 9 steps (90 ms), "5"
            // gives 0 then 2, "5000" gives 25. A missing key parses "" and throws, which gives
            // DEFAULT.
            return Math.max(MIN, Math.min(MAX, Integer.parseInt(properties.getProperty(KEY, "")) / STEP_MS));
        } catch (Exception ignored) {
            return DEFAULT; // no file yet or garbage in it
        }
    }

    private static void save() {
        // Read-modify-write: the file is shared with other client settings.
        Properties properties = new Properties();
        try {
            if (Files.exists(FILE)) {
                try (Reader reader = Files.newBufferedReader(FILE)) {
                    properties.load(reader);
                }
            }
            // Written in ms, not steps, which is why load() divides by STEP_MS.
            properties.setProperty(KEY, String.valueOf(flashMs()));
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                properties.store(writer, "Combat 101 for Dummies client settings");
            }
        } catch (Exception ex) {
            BowbashMod.LOGGER.warn("Couldn't save " + FILE, ex);
        }
    }

    private static OptionInstance<Integer> option;

    /**
     * Created once and reused. The IntRange keeps the slider within MIN..MAX.
     */
    private static OptionInstance<Integer> option() {
        if (option == null) {
            option = new OptionInstance<>("options.bowbash.iframe_flash",
                    OptionInstance.m_231498_(), // the translated caption already says what it is
                    (caption, value) -> Component.m_237110_("options.generic_value", caption,
                            Component.m_237110_("options.bowbash.iframe_flash.ms", value * STEP_MS)),
                    new OptionInstance.IntRange(MIN, MAX),
                    DEFAULT,
                    value -> {
                        steps = value;
                        save();
                    });
        }
        option.m_231514_(steps); // refresh on every screen open
        return option;
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Only the video settings screen gets the slider.
        if (!(event.getScreen() instanceof VideoSettingsScreen)) return;
        for (GuiEventListener listener : event.getListenersList()) {
            if (listener instanceof OptionsList optionsList) {
                // Added to the first options list only. Returning right away keeps a second list
                // from getting a duplicate.
                optionsList.m_232528_(option());
                return;
            }
        }
    }
}
