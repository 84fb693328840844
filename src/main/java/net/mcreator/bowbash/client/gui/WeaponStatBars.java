package net.mcreator.bowbash.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.mcreator.bowbash.armor.Gauntlets;
import net.mcreator.bowbash.armor.Shields;
import net.mcreator.bowbash.crossbow.CrossbowMechanics;
import net.mcreator.bowbash.fletching.UpgradeEffects;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.item.ThrowingAxeItem;
import net.mcreator.bowbash.skill.SkillEffects;
import net.mcreator.bowbash.skill.Skills;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Three stat bars (damage, range, speed) for an item, each filled by the item's
 * rank within its {@link Family} across every registered item.
 *
 * The bar textures are 16x3: a one-pixel left cap, a 14-pixel middle that is tiled
 * to the wanted width, and a one-pixel right cap.
 */
public class WeaponStatBars {
	private static final ResourceLocation BAR = new ResourceLocation("bowbash:textures/screens/stat_bar.png");
	private static final ResourceLocation LEVEL = new ResourceLocation("bowbash:textures/screens/stat_bar_level.png");
	private static final int TEX_W = 16, TEX_H = 3, MIDDLE_W = TEX_W - 2;
	/**
	 * TOTAL_HEIGHT = 3 * 3 + 2 * 4 = 17.
	 */
	public static final int WIDTH = 58, HEIGHT = TEX_H, GAP = 4, TOTAL_HEIGHT = 3 * HEIGHT + 2 * GAP;
	/** Fill length in pixels for a stat at the top of its family's range. */
	private static final int FILL_MAX = WIDTH - 2;
	/** Bare-hand melee damage; a gauntlet's uppercut is added on top of it. */
	private static final double FIST_DAMAGE = 1;
	private enum Stat {
		DAMAGE(0xE8403A, ChatFormatting.RED),
		RANGE(0x3FA4FF, ChatFormatting.AQUA),
		SPEED(0x4CD94C, ChatFormatting.GREEN);

		final int color;
		final ChatFormatting text;
		Stat(int color, ChatFormatting text) { this.color = color; this.text = text; }
		String id() { return name().toLowerCase(Locale.ROOT); }
	}
	private enum Family {
		SWORD, BOW, CROSSBOW, GAUNTLET, SHIELD, ARMOR;

		/** Swords, throwing axes, axes and tridents all rank together as melee weapons. */
		@Nullable
		static Family of(ItemStack stack) {
			// Gauntlet and shield checks come before the ArmorItem check, so a stack that matches
			// both is ranked as a gauntlet or shield.
			if (Gauntlets.tierOf(stack) != null) return GAUNTLET;
			if (Shields.tierOf(stack) != null) return SHIELD;
			if (stack.m_41720_() instanceof ArmorItem) return ARMOR;
			if (stack.m_41720_() instanceof SwordItem || stack.m_41720_() instanceof ThrowingAxeItem || stack.m_41720_() instanceof AxeItem || stack.m_41720_() instanceof TridentItem) return SWORD;
			if (BowbashBowItem.statsOf(stack) != null) return BOW;
			if (CrossbowMechanics.isCrossbow(stack)) return CROSSBOW;
			return null;
		}

		String id() { return name().toLowerCase(Locale.ROOT); }
	}

	/** The stack's three stats for its family, including skills, upgrades and Power
	 *  where they apply. */
	private static double[] stats(Family family, ItemStack stack) {
		if (family == Family.GAUNTLET) {
			Gauntlets.Tier tier = Gauntlets.tierOf(stack);
			return tier == null ? new double[3] : new double[]{FIST_DAMAGE + tier.uppercut, tier.armor, tier.toughness};
		}
		if (family == Family.ARMOR && stack.m_41720_() instanceof ArmorItem armor)
			return new double[]{armor.m_40404_(), armor.m_40405_(), armor.m_40401_().m_6649_() * 10.0};
		if (family == Family.SHIELD) {
			Shields.Tier tier = Shields.tierOf(stack);
			// With 10 recovery ticks this is 2 recoveries per second, which shown() displays as
			// 0.5 seconds.
			return tier == null ? new double[3] : new double[]{tier.bash, stack.m_41776_(), 20.0 / tier.recoveryTicks};
		}
		if (family == Family.SWORD) {
			double[] skills = SkillEffects.averageBonus(stack);
			// Skill bonuses are indexed as damage multiplier, flat damage, flat reach and speed
			// multiplier.
			return new double[]{attribute(stack, Attributes.f_22281_) * skills[0] + skills[1], attribute(stack, ForgeMod.ENTITY_REACH.get()) + skills[2], attribute(stack, Attributes.f_22283_) * skills[3]};
		}
		// Crossbow: bolt damage and range, reloads per second.
		if (family == Family.CROSSBOW) {
			float velocity = CrossbowMechanics.boltVelocity(stack);
			// Math.max avoids dividing by zero. A 25-tick load gives 0.8 reloads per second.
			return new double[]{2.0 * velocity * CrossbowMechanics.boltDamageMultiplier(stack), BowbashBowItem.BowStats.rangeFor(velocity), 20.0 / Math.max(1, CrossbowMechanics.loadTicks(stack))};
		}
		// Bow: damage, range and draw rate with the upgrades applied.
		BowbashBowItem.BowStats bow = BowbashBowItem.statsOf(stack);
		if (bow == null) return new double[3];
		double damage = 2.0 * bow.getVelocity() * bow.getDamageMultiplier() * UpgradeEffects.damageMultiplier(stack);
		int power = EnchantmentHelper.m_44843_(Enchantments.f_44988_, stack);
		// At Power 3 the factor is (2 + 1.5 + 0.5) / 2 = 2, which doubles the damage.
		if (power > 0) damage *= (2 + 0.5 * power + 0.5) / 2; // Power adds 0.5 * level + 0.5 to the arrow's base damage of 2
		double range = BowbashBowItem.BowStats.rangeFor(bow.getVelocity() * UpgradeEffects.velocityMultiplier(stack, bow));
		double speed = 20.0 / Math.max(1, UpgradeEffects.drawTime(stack, bow));
		return new double[]{damage, range, speed};
	}

	/** The stats without skills, enchantments and fletching choices; a bow's upgrades
	 *  are left out as well. */
	private static double[] bareStats(Family family, ItemStack stack) {
		ItemStack bare = Skills.withoutSkills(stack);
		bare.m_41749_("Enchantments");
		bare.m_41749_("BowbashChoices");
		// Bows are rebuilt here instead of through stats() so that the UpgradeEffects multipliers
		// and draw time are not applied.
		if (family != Family.BOW) return stats(family, bare);
		BowbashBowItem.BowStats bow = BowbashBowItem.statsOf(bare);
		return bow == null ? new double[3] : new double[]{2.0 * bow.getVelocity() * bow.getDamageMultiplier(), BowbashBowItem.BowStats.rangeFor(bow.getVelocity()), 20.0 / Math.max(1, bow.getDrawTime())};
	}

	/** Shield speed is shown as seconds per recovery instead of recoveries per second. */
	private static double shown(Family family, Stat stat, double value) {
		// The value > 0 check avoids dividing by zero when the tier is missing.
		return family == Family.SHIELD && stat == Stat.SPEED && value > 0 ? 1.0 / value : value;
	}

	/** Default value plus the stack's main-hand ADDITION modifiers. */
	private static double attribute(ItemStack stack, Attribute attribute) {
		double value = attribute.m_22082_();
		// Only ADDITION modifiers count; multiplying modifiers are ignored.
		for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND).get(attribute))
			if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) value += modifier.m_22218_();
		return value;
	}

	/** {min, max} per stat and family over every registered item, built on first use. */
	@Nullable private static double[][][] ranges;

	private static double[][] rangeOf(Family family) {
		if (ranges == null) {
			ranges = new double[Family.values().length][3][];
			for (Family f : Family.values())
				for (int i = 0; i < 3; i++)
					ranges[f.ordinal()][i] = new double[]{Double.MAX_VALUE, -Double.MAX_VALUE};
			for (Item item : ForgeRegistries.ITEMS.getValues()) {
				ItemStack stack = new ItemStack(item);
				Family f = Family.of(stack);
				if (f == null) continue;
				// These are fresh default stacks with no skills, enchantments or choices. Each
				// family's range therefore spans the registry's plain items. It is built once and
				// never rebuilt.
				double[] bare = stats(f, stack);
				for (int i = 0; i < 3; i++) {
					double[] r = ranges[f.ordinal()][i];
					r[0] = Math.min(r[0], bare[i]);
					r[1] = Math.max(r[1], bare[i]);
				}
			}
		}
		return ranges[family.ordinal()];
	}

	/** Position of a value within a range, from 0 to 1. */
	private static float rank(double value, double[] range) {
		return range[1] - range[0] < 1e-6 ? 1 : Mth.m_14036_((float) ((value - range[0]) / (range[1] - range[0])), 0, 1);
	}

	/** Draws the three bars: the bare fill in the stat's colour, the gain from skills,
	 *  enchantments and upgrades in violet and, with a preview stack, its higher fill
	 *  flashing behind them. */
	public static void render(GuiGraphics graphics, ItemStack stack, int x, int y, @Nullable ItemStack preview) {
		Family family = Family.of(stack);
		if (family == null) return;
		double[] values = stats(family, stack);
		double[] bare = bareStats(family, stack);
		double[] after = preview == null ? null : stats(family, preview);
		// Preview alpha pulses twice a second between 0.25 and 1.
		float pulse = 0.25f + 0.75f * (0.5f + 0.5f * Mth.m_14031_(System.currentTimeMillis() % 100000L / 1000f * 6.2831855f * 2f));
		double[][] range = rangeOf(family);
		for (Stat stat : Stat.values()) {
			// Rows are HEIGHT + 4 = 7 pixels apart, the same pitch tooltip() uses to pick a row.
			int barY = y + stat.ordinal() * (HEIGHT + GAP);
			stretched(graphics, BAR, x, barY, WIDTH);
			int base = fill(bare[stat.ordinal()], range[stat.ordinal()]);
			int currentFill = fill(values[stat.ordinal()], range[stat.ordinal()]);
			// The coloured fill never exceeds the current value, so a stack weaker than its bare
			// self shows only the lower fill and no violet.
			int colouredFill = Math.min(base, currentFill);
			if (after != null) {
				int projected = fill(after[stat.ordinal()], range[stat.ordinal()]);
				// The preview is drawn only when it is longer, and it is drawn first so that the
				// violet and coloured fills cover it.
				if (projected > currentFill) {
					graphics.m_280246_(1, 1, 1, pulse);
					// The two extra pixels are the end caps. At FILL_MAX the bar is exactly WIDTH
					// wide.
					stretched(graphics, LEVEL, x, barY, projected + 2);
				}
			}
			if (currentFill > colouredFill) {
				graphics.m_280246_(0.6901961f, 0.29803923f, 1, 1);
				stretched(graphics, LEVEL, x, barY, currentFill + 2);
			}
			// This unpacks 0xRRGGBB into 0 to 1 channels. The coloured fill is drawn last, on top.
			graphics.m_280246_((stat.color >> 16 & 255) / 255f, (stat.color >> 8 & 255) / 255f, (stat.color & 255) / 255f, 1);
			stretched(graphics, LEVEL, x, barY, colouredFill + 2);
			// The tint is reset so that later drawing is not coloured.
			graphics.m_280246_(1, 1, 1, 1);
		}
	}

	/** Fill length in pixels: at least 3, FILL_MAX at the top of the range and up to 40
	 *  more for values beyond it. */
	private static int fill(double value, double[] range) {
		float t = range[1] - range[0] < 1e-6 ? 1 : (float) ((value - range[0]) / (range[1] - range[0]));
		// The fraction is not clamped before the lerp, so values past the family's maximum keep
		// growing the bar. With a 3 to 56 lerp, t = 0.5 gives 29.5, which rounds to 30, and t = 2
		// gives 109, which is capped at 96.
		return Math.round(Mth.m_14036_(Mth.m_14179_(t, 3f, (float) FILL_MAX), 3f, 40f + FILL_MAX));
	}

	/** Draws the texture at the given width: one-pixel end caps with the middle tiled
	 *  between them. */
	static void stretched(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width) {
		graphics.m_280163_(texture, x, y, 0, 0, 1, TEX_H, TEX_W, TEX_H);
		// A width of 58 leaves 56 middle pixels, which is four 14-pixel tiles. A width of 32
		// leaves 30, drawn as 14, 14 and 2.
		for (int i = 0; i < width - 2; i += MIDDLE_W)
			graphics.m_280163_(texture, x + 1 + i, y, 1, 0, Math.min(MIDDLE_W, width - 2 - i), TEX_H, TEX_W, TEX_H);
		graphics.m_280163_(texture, x + width - 1, y, TEX_W - 1, 0, 1, TEX_H, TEX_W, TEX_H);
	}

	/** The hovered stat's explanation, or null off the bars. */
	@Nullable
	public static List<Component> tooltip(ItemStack stack, int x, int y, double mouseX, double mouseY) {
		Family family = Family.of(stack);
		if (family == null || mouseX < x || mouseX >= x + WIDTH || mouseY < y - 2 || mouseY >= y + TOTAL_HEIGHT + 2)
			return null;
		// This includes the 2-pixel margin above. For example, mouseY = y + 5 gives 7 / 7 = 1,
		// which is RANGE. The clamp covers the margin below the last bar.
		int index = Mth.m_14045_((int) ((mouseY - y + 2) / (HEIGHT + GAP)), 0, 2);
		Stat stat = Stat.values()[index];
		double value = stats(family, stack)[index];
		// Unlike fill(), the percentage is clamped, so it stays between 0 and 100.
		int percent = Math.round(rank(value, rangeOf(family)[index]) * 100);
		List<Component> lines = new ArrayList<>();
		// Family-specific stat name when it is translated, the generic one otherwise.
		String nameKey = "stat_bar.bowbash." + family.id() + "." + stat.id() + ".name";
		lines.add(Component.m_237115_(I18n.m_118936_(nameKey) ? nameKey : "stat_bar.bowbash." + stat.id())
				.m_130940_(stat.text));
		// Shield range is whole durability points, so it is shown without decimals.
		lines.add(Component.m_237110_("stat_bar.bowbash." + family.id() + "." + stat.id(), String.format(Locale.ROOT, family == Family.SHIELD && stat == Stat.RANGE ? "%.0f" : "%.1f", shown(family, stat, value))).m_130940_(ChatFormatting.WHITE));
		lines.add(Component.m_237110_("stat_bar.bowbash.rank_" + family.id(), percent).m_130940_(ChatFormatting.GRAY));
		// How much the stat gains over its bare value.
		double fromUpgrades = value - bareStats(family, stack)[index];
		// Losses and rounding noise below 0.001 get no line.
		if (fromUpgrades > 0.001)
			lines.add(Component.m_237110_("stat_bar.bowbash.upgrades", String.format(Locale.ROOT, "%.1f", fromUpgrades)).m_130940_(ChatFormatting.LIGHT_PURPLE));
		return lines;
	}
}
