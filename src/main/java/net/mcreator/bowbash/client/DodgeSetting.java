package net.mcreator.bowbash.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.mcreator.bowbash.BowbashMod;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The "Dodge Input" option, in the style of {@link FlashSetting}: defaults to double-tapping a
 * direction, and can be switched to a rebindable dodge key.
 *
 * The mode and the key binding are stored in the client properties file shared with
 * {@link FlashSetting}.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DodgeSetting {
    /**
     * Same file as FlashSetting. Both save by read-modify-write, so neither drops the other's
     * keys.
     */
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("bowbash-client.properties");
    private static final String MODE_KEY = "dodge_input";
    private static final String BINDING_KEY = "dodge_key";

    /** Only listed in the game options while key mode is on - {@link #apply()} adds/removes it. */
    public static final KeyMapping DODGE = new KeyMapping("key.bowbash.dodge", 342,
            "key.categories.bowbash");

    /**
     * Static fields initialise in textual order, so DODGE must stay above this and the binding
     * field, which reads DODGE's default. Any mode other than "key" means double-tap, as does a
     * missing or unreadable file.
     */
    private static boolean useKey = "key".equals(read(MODE_KEY, "double_tap"));

    /** The key-mode binding, kept current by the watcher and restored when the option flips back. */
    private static String binding = read(BINDING_KEY, DODGE.m_90861_().m_84874_());

    private DodgeSetting() {
    }

    public static boolean usesKey() {
        return useKey;
    }

    /**
     * Any failure, such as no file yet or a bad read, gives the fallback. The file is reopened for
     * every key.
     */
    private static String read(String key, String fallback) {
        try (Reader reader = Files.newBufferedReader(FILE)) {
            Properties properties = new Properties();
            properties.load(reader);
            return properties.getProperty(key, fallback);
        } catch (Exception ignored) {
            return fallback; // default
        }
    }

    /**
     * A failed save is only logged. The settings in memory stay as they are.
     */
    private static void save() {
        Properties properties = new Properties();
        try {
            if (Files.exists(FILE)) {
                try (Reader reader = Files.newBufferedReader(FILE)) {
                    properties.load(reader); // keep whatever else lives in the file
                }
            }
            properties.setProperty(MODE_KEY, useKey ? "key" : "double_tap");
            properties.setProperty(BINDING_KEY, binding);
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                properties.store(writer, "Combat 101 for Dummies client settings");
            }
        } catch (Exception ex) {
            BowbashMod.LOGGER.warn("Couldn't save " + FILE, ex);
        }
    }

    /** Puts the remembered (or default) key on the mapping. */
    private static void restoreBinding() {
        try {
            DODGE.m_90848_(InputConstants.m_84851_(binding));
        } catch (IllegalArgumentException ignored) {
            DODGE.m_90848_(DODGE.m_90861_()); // remembered key is invalid -> our own default
        }
    }

    /** Puts the mapping into or out of the bindings list and syncs the vanilla widgets. */
    private static void apply() {
        // Changes the list only when its state differs from the mode, so repeated calls leave it
        // unchanged.
        Options options = Minecraft.m_91087_().f_91066_;
        boolean listed = ArrayUtils.contains(options.f_92059_, DODGE);
        if (useKey && !listed) {
            restoreBinding();
            options.f_92059_ = ArrayUtils.add(options.f_92059_, DODGE);
        } else if (!useKey && listed) {
            binding = DODGE.m_90865_(); // the player's binding must survive the switch
            options.f_92059_ = ArrayUtils.removeElement(options.f_92059_, DODGE);
            // Unbound the same way as double-tap mode at registration, so double-taps can't also
            // fire a key.
            DODGE.m_90848_(InputConstants.f_84822_);
        }
        // Runs in both branches, even when nothing changed.
        KeyMapping.m_90854_();
        options.m_92169_(); // save the game options now
    }

    // ------------------------------------------------------------------ option --

    private static OptionInstance<Boolean> option;

    /**
     * Created once and reused on every screen open.
     */
    public static OptionInstance<Boolean> option() {
        if (option == null) {
            option = OptionInstance.m_260965_(
                    "options.bowbash.dodge_input",
                    value -> Tooltip.m_257550_(Component.m_237115_("options.bowbash.dodge_input.tooltip")),
                    (caption, value) -> Component.m_237110_("options.generic_value", caption,
                            Component.m_237115_(value ? "options.bowbash.dodge_input.key"
                                    : "options.bowbash.dodge_input.double_tap")),
                    useKey,
                    value -> {
                        useKey = value;
                        // apply() comes before save(): switching off first copies the live key
                        // into binding, which save() then writes.
                        apply();
                        save();
                    });
        }
        option.m_231514_(useKey); // refresh on every screen open
        return option;
    }

    /**
     * Remember whatever the player binds the key to while key mode is on, so the binding can be
     * restored after the mapping was taken out of the game options.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only in key mode. In double-tap mode the mapping is unbound, and tracking it would
        // overwrite the remembered key.
        if (event.phase != TickEvent.Phase.END || !useKey) return;
        // Saves only on a change, not on every tick.
        if (!DODGE.m_90865_().equals(binding)) {
            binding = DODGE.m_90865_();
            save();
        }
    }

    // ------------------------------------------------------------------ keybind registration ---

    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class DodgeKeyRegistration {
        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            // Runs once at startup. In double-tap mode the mapping isn't registered here, and
            // apply() adds it to the list later if the mode flips.
            if (useKey) {
                restoreBinding(); // before registering
                event.register(DODGE);
            } else {
                DODGE.m_90848_(InputConstants.f_84822_); // double-tap mode: leave the mapping unbound
            }
        }
    }
}
