/*
 * Lets a JSON recipe load only while a named feature switch is effectively on: the serializer
 * reads the "feature" string into a FeatureCondition, and test() resolves that string to a
 * Features.Feature and asks Features.on, which includes parents and dependencies. The nested
 * registration class registers the serializer once, when the recipe serializer registry fires.
 */
package net.mcreator.bowbash;

import com.google.gson.JsonObject;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * A feature-gate condition: a shipped JSON recipe that only loads when its feature switch is
 * on. {@code {"type": "bowbash:feature", "feature": "crossbows"}} — ids match
 * {@link net.mcreator.bowbash.Features.Feature#id()}.
 */
public record FeatureCondition(String feature) implements ICondition {
    /**
     * Shared by the condition and its serializer, so the JSON "type" value resolves to this
     * serializer.
     */
    public static final ResourceLocation ID = new ResourceLocation("bowbash", "feature");

    @Override
    public ResourceLocation getID() {
        return ID;
    }

    @Override
    public boolean test(IContext context) {
        try {
            // The id is upper-cased before lookup, so "crossbows" or "Crossbows" both reach
            // Feature.CROSSBOWS; a recipe gated on a child such as "quiver_effects" also fails
            // when QUIVERS or BOW_MECHANICS is off.
            return Features.on(Features.Feature.valueOf(feature.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            return true; // unknown id: never gates
        }
    }

    public static class Serializer implements IConditionSerializer<FeatureCondition> {
        public static final Serializer INSTANCE = new Serializer();

        @Override
        public void write(JsonObject json, FeatureCondition value) {
            json.addProperty("feature", value.feature);
        }

        @Override
        public FeatureCondition read(JsonObject json) {
            // The "feature" member is required; the string is stored as given and only checked
            // against the enum in test().
            return new FeatureCondition(GsonHelper.m_13906_(json, "feature"));
        }

        @Override
        public ResourceLocation getID() {
            return ID;
        }
    }

    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class FeatureConditionRegistration {
        @SubscribeEvent
        public static void register(RegisterEvent event) {
            // RegisterEvent fires once per registry, so this check makes the serializer register
            // exactly once.
            if (event.getRegistryKey().equals(ForgeRegistries.Keys.RECIPE_SERIALIZERS))
                CraftingHelper.register(Serializer.INSTANCE);
        }
    }
}
