/*
 * Builds a fixed skill tree for every weapon and armour kind once, at class load, and stores it in
 * LAYOUTS, which Kind.nodes reads. kindOf maps an item stack to its kind, and cost prices a node
 * by its depth. Each tree is first laid out as a "numbered" tree with the early flag set. That
 * pass fixes node order, upgrade steps and enchantment spots. It is then laid out again as a
 * "placed" grid, where unlock spots and enchantment-bound upgrades give their cells to stat
 * fillers. remap moves each numbered node onto the placed slot with the same upgrade and
 * enchantment, hides nodes that get no slot, and a final pass checks every upgrade's node count.
 */
package net.mcreator.bowbash.skill;

import static net.mcreator.bowbash.skill.SkillTree.Upgrade.*;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.mcreator.bowbash.armor.ChainmailArmor;
import net.mcreator.bowbash.armor.Gauntlets;
import net.mcreator.bowbash.armor.HeavyArmor;
import net.mcreator.bowbash.armor.Shields;
import net.mcreator.bowbash.crossbow.CrossbowMechanics;
import net.mcreator.bowbash.item.BowClass;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.item.DaggerItem;
import net.mcreator.bowbash.item.LongswordItem;
import net.mcreator.bowbash.item.ThrowingAxeItem;
import net.mcreator.bowbash.item.WaraxeItem;
import net.mcreator.bowbash.item.ZweihanderItem;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/**
 * The skill trees of each weapon and armour kind, and the upgrades placed on them.
 */
public final class SkillTree {

    /**
     * The constructor is private and all members are static, so no instances are made.
     */
    private SkillTree() {}

    /**
     * One node of a tree: its position, parent index, upgrade step and depth;
     * enchantment unlocks also name their enchantment.
     */
    public record Node(float column, float row, int parent, @Nullable Upgrade upgrade, int step, int depth,
            @Nullable ResourceLocation enchantment) {
        /**
         * Only a root has a negative parent. build, grid and remap give it -1, while remap gives
         * hidden nodes parent 0.
         */
        public boolean root() {
            return parent < 0;
        }

        /**
         * remap gives a NaN column to a node it found no placed slot for. Such a node also gets a
         * NaN row, parent 0 and depth 1, so its coordinates carry no position.
         */
        public boolean hidden() {
            return Float.isNaN(column);
        }

        /**
         * True for enchantment unlocks and for upgrades bound to enchantments. The root has no
         * upgrade, so it is never global. remap lets only global nodes go without a slot.
         */
        public boolean global() {
            return upgrade != null && upgrade.global();
        }

        /**
         * A node's own enchantment wins. Otherwise the upgrade's bound list is returned directly,
         * not copied, and the root yields an empty list. Example: a WHET_STONE node gives
         * [minecraft:sharpness].
         */
        public List<ResourceLocation> enchantments() {
            if (enchantment != null) {
                return List.of(enchantment);
            }
            return upgrade == null ? List.of() : upgrade.enchantments;
        }
    }

    /** The weapon designs that carry trees. */
    public enum Kind {
        DAGGER, SWORD, LONGSWORD, ZWEIHANDER, WARAXE, GAUNTLET,
        SHIELD, BUCKLER,
        BOW, SHORTBOW, LONGBOW, CROSSBOW,
        THROWING_AXE, AXE,
        CHAINMAIL, STUDDED, ARMOR, HEAVY_ARMOR,
        TRIDENT;

        /**
         * The lower-case enum name serves as the string id; for example, HEAVY_ARMOR becomes
         * "heavy_armor".
         */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * Returns the list the static initialiser stored, not a copy, so a change to it changes
         * the tree for every caller. The initialiser stores an entry for each of the nineteen
         * kinds.
         */
        public List<Node> nodes() {
            return LAYOUTS.get(this);
        }
    }

    /**
     * Filled only by the static block below, with one remap result per kind: numbered order,
     * placed positions.
     */
    private static final Map<Kind, List<Node>> LAYOUTS = new HashMap<>();

    /**
     * The price starts at 1 at depth 0, grows by 2 per level of depth and is capped at 15.
     */
    private static final int BASE_COST = 1;
    private static final int COST_PER_DEPTH = 2;
    private static final int MAX_COST = 15;

    /**
     * Example: depth 0 costs 1 and depth 3 costs 1 + 6 = 7. Depth 7 costs exactly 15, and depth 8
     * would be 17 but is capped to 15. Hidden nodes carry depth 1 and so cost 3.
     */
    public static int cost(Node node) {
        return Math.min(MAX_COST, BASE_COST + COST_PER_DEPTH * node.depth());
    }

    /** Players with instant build pay nothing. */
    public static int cost(Player player, Node node) {
        return player.m_150110_().f_35937_ ? 0 : cost(node);
    }

    /** Which trees serve this item, if any. */
    @Nullable
    public static Kind kindOf(ItemStack weapon) {
        // The tests run in a fixed order and the first match wins. The specific weapon classes
        // come before the SwordItem test, and the bow, crossbow and armour checks come last. An
        // item that fits none gets null and has no tree.
        if (weapon.m_41720_() instanceof WaraxeItem) return Kind.WARAXE;
        if (weapon.m_41720_() instanceof ZweihanderItem) return Kind.ZWEIHANDER;
        if (weapon.m_41720_() instanceof LongswordItem) return Kind.LONGSWORD;
        if (weapon.m_41720_() instanceof DaggerItem) return Kind.DAGGER;
        if (weapon.m_41720_() instanceof SwordItem) return Kind.SWORD;
        if (Gauntlets.tierOf(weapon) != null) return Kind.GAUNTLET;
        // Only a tiered shield whose tier is a buckler goes to BUCKLER. Any other tiered shield
        // falls through to the tests below.
        if (weapon.m_41720_() instanceof Shields.TieredShieldItem tiered
                && tiered.tier.buckler()) return Kind.BUCKLER;
        if (weapon.m_41720_() instanceof ShieldItem) return Kind.SHIELD;
        if (weapon.m_41720_() instanceof ThrowingAxeItem) return Kind.THROWING_AXE;
        if (weapon.m_41720_() instanceof AxeItem) return Kind.AXE;
        if (weapon.m_41720_() instanceof TridentItem) return Kind.TRIDENT;
        // A non-null result from statsOf picks one of three bow kinds by bow class: SHORTBOW for
        // the shortbow class, LONGBOW for the heavy class and BOW for any other.
        var bow = BowbashBowItem.statsOf(weapon);
        if (bow != null) {
            return bow.getBowClass() == BowClass.SHORTBOW ? Kind.SHORTBOW
                    : bow.getBowClass() == BowClass.HEAVY ? Kind.LONGBOW : Kind.BOW;
        }
        if (CrossbowMechanics.isCrossbow(weapon)) return Kind.CROSSBOW;
        // Heavy armour and studded pieces are tested before chainmail and before the general
        // ArmorItem test. A piece that passes several checks therefore gets the earliest, more
        // specific tree.
        if (weapon.m_41720_() instanceof HeavyArmor.HeavyArmorItem) return Kind.HEAVY_ARMOR;
        if (ChainmailArmor.studded(weapon)) return Kind.STUDDED;
        if (ChainmailArmor.chainmail(weapon)) return Kind.CHAINMAIL;
        if (weapon.m_41720_() instanceof ArmorItem) return Kind.ARMOR;
        return null;
    }

    /**
     * These shared name lists are combined per kind by enchantmentsFor. Order matters, because
     * missingEnchantments keeps it: the remaining name at index i goes to the unlock spot whose
     * symbol maps to i ('1' is 0, 'A' is 9).
     */
    private static final String[] SWORDLIKE = {
            "minecraft:sharpness", "minecraft:smite", "minecraft:bane_of_arthropods",
            "minecraft:knockback", "minecraft:fire_aspect", "minecraft:looting",
            "minecraft:sweeping", "minecraft:unbreaking", "minecraft:mending"};
    private static final String[] BOWS = {
            "minecraft:power", "minecraft:punch", "minecraft:flame", "minecraft:infinity",
            "minecraft:unbreaking", "minecraft:mending"};
    private static final String[] SHIELDS = {"minecraft:unbreaking", "minecraft:mending"};
    private static final String[] ARMOUR = {
            "minecraft:protection", "minecraft:fire_protection", "minecraft:blast_protection",
            "minecraft:projectile_protection", "minecraft:thorns", "minecraft:unbreaking",
            "minecraft:mending", "minecraft:respiration", "minecraft:aqua_affinity",
            "minecraft:feather_falling", "minecraft:depth_strider", "minecraft:frost_walker",
            "minecraft:soul_speed", "minecraft:swift_sneak"};

    /**
     * Each of these names is used in several kinds' lists and also in LATER.
     */
    private static final String CHAIN_LIGHTNING = "bowbash:chain_lightning";
    private static final String ECHOING = "bowbash:echoing";
    private static final String ADRENALINE = "bowbash:adrenaline";
    /** Enchantments left out of the numbered trees and appended after them. */
    private static final Set<String> LATER = Set.of(
            CHAIN_LIGHTNING, ECHOING, ADRENALINE,
            "bowbash:backstab", "bowbash:bloodletting", "bowbash:sundering", "bowbash:rampage",
            "bowbash:haymaker", "bowbash:marking", "bowbash:splitting",
            "bowbash:reflection", "bowbash:quickstep", "bowbash:sniper",
            "bowbash:concussive", "bowbash:vigor", "bowbash:last_stand");
    /**
     * Set only inside numberedEarly and read by missingEnchantments and grid. While it is true,
     * LATER names are skipped, unlock spots take enchantments instead of stat fillers, and grid
     * checks that the spot and enchantment counts agree. Because it is shared static state, two
     * builds cannot run at once.
     */
    private static boolean early;

    /** The enchantments a kind can unlock. */
    public static String[] enchantmentsFor(Kind kind) {
        // Base lists are extended one name at a time by nested concat calls, with each kind's own
        // mod enchantments appended last. Example: SWORD gets the nine sword-like names plus chain
        // lightning, adrenaline and bloodletting, twelve in all. The switch expression covers
        // every Kind, so no default branch is needed.
        return switch (kind) {
            case DAGGER -> concat(concat(concat(concat(SWORDLIKE, "bowbash:tempo_theft"),
                    CHAIN_LIGHTNING), ADRENALINE), "bowbash:backstab");
            case SWORD -> concat(concat(concat(SWORDLIKE, CHAIN_LIGHTNING), ADRENALINE), "bowbash:bloodletting");
            case LONGSWORD -> concat(concat(concat(SWORDLIKE, ECHOING), ADRENALINE), "bowbash:sundering");
            case ZWEIHANDER -> concat(concat(concat(concat(SWORDLIKE, "bowbash:momentum"), ECHOING), ADRENALINE),
                    "bowbash:sundering");
            case WARAXE -> concat(SWORDLIKE, "bowbash:rampage");
            case GAUNTLET -> new String[]{"minecraft:sharpness", "minecraft:smite",
                    "minecraft:bane_of_arthropods", "minecraft:knockback",
                    "minecraft:fire_aspect", "minecraft:looting", "bowbash:accelerating",
                    CHAIN_LIGHTNING, "bowbash:haymaker"};
            case SHIELD -> concat(SHIELDS, "bowbash:reflection");
            case BUCKLER -> concat(SHIELDS, "bowbash:quickstep");
            case BOW, SHORTBOW, LONGBOW -> concat(BOWS, "bowbash:sniper");
            case CROSSBOW -> new String[]{"minecraft:quick_charge", "minecraft:multishot",
                    "minecraft:piercing", "minecraft:unbreaking", "minecraft:mending",
                    "bowbash:concussive"};
            case THROWING_AXE -> new String[]{"minecraft:sharpness", "minecraft:smite",
                    "minecraft:bane_of_arthropods", "minecraft:unbreaking", "minecraft:mending",
                    "bowbash:marking"};
            case AXE -> new String[]{"minecraft:sharpness", "minecraft:smite",
                    "minecraft:bane_of_arthropods", "minecraft:efficiency", "minecraft:fortune",
                    "minecraft:silk_touch", "minecraft:unbreaking", "minecraft:mending",
                    "bowbash:splitting"};
            case CHAINMAIL, STUDDED, ARMOR, HEAVY_ARMOR ->
                    concat(concat(ARMOUR, "bowbash:vigor"), "bowbash:last_stand");
            case TRIDENT -> new String[]{"minecraft:impaling", "minecraft:loyalty",
                    "minecraft:riptide", "minecraft:channeling", "minecraft:unbreaking",
                    "minecraft:mending"};
        };
    }

    /**
     * Returns a new array one cell longer, with tail in the last cell. The input is only copied,
     * so the shared base lists stay unchanged.
     */
    private static String[] concat(String[] array, String tail) {
        var out = Arrays.copyOf(array, array.length + 1);
        out[array.length] = tail;
        return out;
    }

    /** The enchantments a design's trees still have to place, in listed order. */
    private static List<ResourceLocation> missingEnchantments(Kind kind) {
        // Walks the kind's list in order and keeps each name that no upgrade of this kind is bound
        // to. Example for DAGGER in early mode: thirteen names minus backstab, chain lightning and
        // adrenaline (LATER) and minus tempo theft, sharpness and mending (bound). That leaves
        // seven, one for each dagger spot.
        var out = new ArrayList<ResourceLocation>();
        for (String name : enchantmentsFor(kind)) {
            // LATER names are dropped only in early mode. Outside it they stay in, and
            // laterUnlocks picks them out again.
            if (early && LATER.contains(name)) continue;
            var enchantment = new ResourceLocation(name);
            boolean placed = false;
            // placed becomes true if any upgrade of this same kind lists the enchantment; an
            // upgrade of another kind does not count.
            for (var upgrade : Upgrade.values()) {
                if (upgrade.kind == kind && upgrade.enchantments.contains(enchantment)) placed = true;
            }
            if (!placed) out.add(enchantment);
        }
        return out;
    }

    static {
        // Triangular brick layout: row r holds r + 1 nodes, each parented to
        // the node up and to the left.
        List<float[]> brickPositions = new ArrayList<>();
        List<Integer> brickParents = new ArrayList<>();
        // brickRows[row][i] records each brick's list index so the next row can find its parents.
        // Six rows give 1 + 2 + ... + 6 = 21 bricks.
        int[][] brickRows = new int[6][];
        for (int row = 0; row < 6; row++) {
            brickRows[row] = new int[row + 1];
            for (int i = 0; i <= row; i++) {
                brickRows[row][i] = brickPositions.size();
                // A column of i - row/2 centres each row on the root. Example: row 2 puts its
                // three bricks at -1, 0 and 1.
                brickPositions.add(new float[]{i - row / 2f, row});
                // The leftmost brick of a row has nothing up and to its left, so it also hangs
                // from index 0 of the row above. Example: row 3's first brick hangs from row 2's
                // first.
                brickParents.add(row == 0 ? -1 : brickRows[row - 1][i == 0 ? 0 : i - 1]);
            }
        }
        // Twenty upgrades for the 21 bricks, in brick order. build gives the root no upgrade and
        // gives brick n the upgrade at index n - 1.
        var DAGGER_UPGRADES = new Upgrade[]{
                QUICKSILVER, WITHOUT_TRACES, NINJA, QUICKSILVER, WHET_STONE, WITHOUT_TRACES, QUICK_JAB,
                BURGLARY, QUICKSILVER, BURGLARY, SHADOWY_STRIKE, RELIQUARIES, WITHOUT_TRACES,
                BURGLARY, QUICKSILVER, BURGLARY, CHOREOGRAPHY, SPEED_THIEF, BURGLARY, QUICKSILVER};
        // build reads each parent's depth while adding nodes. This works because every brick
        // parent index here is smaller than its child's.
        var dagger = build(brickPositions.toArray(new float[0][]),
                brickParents.stream().mapToInt(i -> i).toArray(), DAGGER_UPGRADES);
        // Enchantment spots run along the bottom row.
        float[][] daggerSpots = new float[7][];
        // Seven spots at columns -3 to 3 on row 6, one row below the last brick row, one for each
        // name early mode leaves.
        for (int i = 0; i < 7; i++) daggerSpots[i] = new float[]{i - 3f, 6f};
        // Early mode keeps the LATER names out, so withEnchantments finds exactly seven names for
        // the seven spots. Any other count would make it throw.
        var daggerNodes = numberedEarly(() -> withEnchantments(Kind.DAGGER, dagger, daggerSpots));
        // The later unlocks include the dagger's stat fillers. These are the nodes that remap
        // matches to the placed grid's filler cells.
        daggerNodes.addAll(laterUnlocks(Kind.DAGGER));
        // stagger spreads the rows over alternate columns so that neighbouring rows touch
        // diagonally, and scale 0.5 halves the column offsets. Ten unlock spots plus the bound
        // symbols h, r and t make 13 places. That equals the 5 + 4 + 4 steps of the dagger
        // fillers, as grid requires.
        LAYOUTS.put(Kind.DAGGER, remap(daggerNodes, grid(Kind.DAGGER, stagger(
                "R", "qw", "n1h", "wjbq", "bs2rw", "q3bct4", "b5q6b7q", "8A9"), legend(
                'q', QUICKSILVER, 'w', WITHOUT_TRACES, 'n', NINJA, 'h', WHET_STONE,
                'j', QUICK_JAB, 'b', BURGLARY, 's', SHADOWY_STRIKE, 'r', RELIQUARIES,
                'c', CHOREOGRAPHY, 't', SPEED_THIEF), 0.5f)));

        // Positions of the numbered sword tree. Spot 0, at (2, 2) before the shift below, is the
        // root.
        float[][] swordSpots = {
                {2, 2}, {1, 2}, {0, 2}, {0, 1}, {0, 0}, {1, 0}, {2, 0},
                {0, 3}, {0, 4}, {1, 4}, {2, 4}, {3, 2}, {4, 2}, {4, 1}, {4, 0},
                {3, 0}, {4, 3}, {4, 4}, {3, 4}};
        // swordParents[i] is the spot that spot i hangs from, or -1 for the root. Every parent
        // comes before its child, which build needs. Example: spot 7 at (0, 3) hangs from spot 2
        // at (0, 2).
        int[] swordParents = {-1, 0, 1, 2, 3, 4, 5, 2, 7, 8, 9, 0, 11, 12, 13, 14, 12, 16, 17};
        for (float[] spot : swordSpots) spot[0] -= 2; // re-center the nodes on the root
        // Eighteen upgrades for the nineteen spots, with spot i taking index i - 1.
        var SWORD_UPGRADES = new Upgrade[]{
                BALANCE, OL_RELIABLE, WILLPOWER, FIERY_FATE,
                OL_RELIABLE, ELDRITCH_KNIGHT, WILLPOWER, ARACHNOPHOBIA,
                BALANCE, FOCUS, WILLPOWER, GUIDED_STRIKE,
                GALES, WILLPOWER, BLOOD_AND_TEARS, OL_RELIABLE,
                WILLPOWER, CONTINUOUS_BLOWS};
        // Five enchantment spots, each hung from the nearest node by grid distance. Early mode
        // leaves smite, knockback, looting, sweeping and unbreaking: five names for five spots.
        var sword = numberedEarly(() -> withEnchantments(Kind.SWORD,
                build(swordSpots, swordParents, SWORD_UPGRADES), new float[][]{
                    {-1, 1}, {1, 1}, {-1, 3}, {1, 3}, {0, 3}}));
        // Coup de Grace is not in the numbered tree; the grid places it.
        sword.add(new Node(0f, 0f, 0, COUP_DE_GRACE, 1, 1, null));
        // Appended after Coup de Grace, so that node keeps its index ahead of the later unlocks.
        sword.addAll(laterUnlocks(Kind.SWORD));
        // Eight unlock spots plus the bound symbols f, b and r give 11 places. The sword fillers'
        // 4 + 4 + 3 steps must fill them exactly.
        LAYOUTS.put(Kind.SWORD, remap(sword, grid(Kind.SWORD, new String[]{
                ".w1oew.", ".fak2l.", "6ogRbr7", ".3cna4.", ".wo5ww.", "...8..."},
                legend('w', WILLPOWER, 'o', OL_RELIABLE, 'e', ELDRITCH_KNIGHT,
                        'f', FIERY_FATE, 'a', BALANCE, 'l', GALES, 'g', GUIDED_STRIKE,
                        'b', BLOOD_AND_TEARS, 'r', ARACHNOPHOBIA, 'c', FOCUS,
                        'n', CONTINUOUS_BLOWS, 'k', COUP_DE_GRACE))));

        // Four spots on the two lowest rows, just outside the rows' width. Example: (-3, 3) is one
        // step from the row-3 node at (-2, 3).
        float[][] longswordSpots = {{-3, 3}, {3, 3}, {-2.5f, 4}, {2.5f, 4}};
        // Seventeen upgrades for the 1 + 3 + 5 + 5 + 4 = 18 row positions.
        var LONGSWORD_UPGRADES = new Upgrade[]{
                CASTLE, ABSOLUTION, BROAD_BLADE, SHINING_ARMOR, DEFENSIVE,
                GREATBLADE, RAVAGE, CASTLE, METALLIC_TORCH, BROAD_BLADE, TOWERING,
                SHINING_ARMOR, ZEALOT, EXCALIBUR, CASTLE, HOLY_PURPOSE, BIGGER_THEY_ARE};
        // A first row of width 1 holds only the root, so each later row hangs from the nearest
        // node above. Early mode leaves knockback, looting, sweeping and unbreaking for the four
        // spots.
        var longsword = numberedEarly(() -> withEnchantments(Kind.LONGSWORD,
                rows(new int[]{1, 3, 5, 5, 4}, 0, LONGSWORD_UPGRADES), longswordSpots));
        longsword.addAll(laterUnlocks(Kind.LONGSWORD));
        // Seven unlock spots plus the bound symbols a, m, z and h give 11 places for the 4 + 4 + 3
        // filler steps.
        LAYOUTS.put(Kind.LONGSWORD, remap(longsword, grid(Kind.LONGSWORD, new String[]{
                "...R...", "..cab..", ".s1grc.", "mbd2tsz", ".e3ch4y", "..576.."}, legend(
                'c', CASTLE, 'a', ABSOLUTION, 'b', BROAD_BLADE, 's', SHINING_ARMOR,
                'd', DEFENSIVE, 'g', GREATBLADE, 'r', RAVAGE, 'm', METALLIC_TORCH,
                't', TOWERING, 'z', ZEALOT, 'e', EXCALIBUR, 'h', HOLY_PURPOSE, 'y', BIGGER_THEY_ARE))));

        // Seven spots in two rows below the four tree rows. They hold the seven early names left
        // once sharpness, momentum and mending are bound to upgrades.
        float[][] zweihanderSpots = {
                {-1.5f, 4}, {-0.5f, 4}, {0.5f, 4}, {1.5f, 4}, {-1, 5}, {0, 5}, {1, 5}};
        // Twenty-one upgrades for the 5 + 6 + 6 + 5 = 22 row positions.
        var ZWEIHANDER_UPGRADES = new Upgrade[]{
                BIGGER_BLADE, OVERESTIMATION, BFG, EXPERT_CRAFTSMANSHIP,
                FRUGAL_REFORGING, OVERESTIMATION, WIND_COLUMN, BIGGER_BLADE,
                BFG, MAKE_WAY, UNBLOCKABLE, TITANFALL, BIGGER_BLADE, SUPERCRITICAL,
                FRIGHTEN, BFG, OVERESTIMATION, UNWIELDY_BLADE, DIZZYING, BIGGER_BLADE,
                UNPARALLELLED};
        // Spine 2 puts the root in the middle of a five-wide first row, which then branches two
        // nodes to each side.
        var zweihander = numberedEarly(() -> withEnchantments(Kind.ZWEIHANDER,
                rows(new int[]{5, 6, 6, 5}, 2, ZWEIHANDER_UPGRADES), zweihanderSpots));
        zweihander.addAll(laterUnlocks(Kind.ZWEIHANDER));
        // Ten unlock spots plus the bound symbols x, r and d give 13 places for the 5 + 4 + 4
        // filler steps. The grid is staggered and halved like the dagger's.
        LAYOUTS.put(Kind.ZWEIHANDER, remap(zweihander, grid(Kind.ZWEIHANDER, stagger(
                "boRfx", "r1wbfm", "uo2tb3", "s4gf5", "on6d", "b7p", "8A9"), legend(
                'b', BIGGER_BLADE, 'o', OVERESTIMATION, 'f', BFG,
                'x', EXPERT_CRAFTSMANSHIP, 'r', FRUGAL_REFORGING, 'w', WIND_COLUMN,
                'm', MAKE_WAY, 'u', UNBLOCKABLE, 't', TITANFALL, 's', SUPERCRITICAL,
                'g', FRIGHTEN, 'n', UNWIELDY_BLADE, 'd', DIZZYING, 'p', UNPARALLELLED),
                0.5f)));

        // For this kind and those below, the numbered and placed trees come from two patterns that
        // differ by added unlock spots. The early pattern holds one spot per early enchantment,
        // and in the placed pattern every spot becomes a stat filler. Here nine spots match the
        // nine sword-like names, and the placed pattern's extra 'A' makes ten places for the 4 + 3
        // + 3 filler steps.
        LAYOUTS.put(Kind.WARAXE, later(Kind.WARAXE, numberedEarly(() -> grid(Kind.WARAXE, new String[]{
                "...R...", "..bhb..", ".f1h2f.", "3rbwt4r", ".5hft6.", "..7c8..", "...9..."},
                legend('b', BLOODLUST, 'f', FRENZY, 'r', RECKLESS,
                        'h', HEAVY_HEAD, 'w', WAR_CRY, 't', BLOODTHIRST, 'c', CLEAVE))),
                grid(Kind.WARAXE, new String[]{
                            "...R...", "..bhb..", ".f1h2f.", "3rbwt4r", ".5hft6.", "..7c8..", "...9...", "...A..."},
                        legend('b', BLOODLUST, 'f', FRENZY, 'r', RECKLESS,
                                'h', HEAVY_HEAD, 'w', WAR_CRY, 't', BLOODTHIRST, 'c', CLEAVE))));

        // Seven spots for the gauntlet's seven early names; chain lightning and haymaker are held
        // back as LATER.
        var gauntlet = numberedEarly(() ->
                grid(Kind.GAUNTLET, new String[]{
                        ".1q2.", "pqiqp", "3fRf4", "pcqsi", ".576."},
                legend('q', QUICK_HANDS, 'i', IRON_KNUCKLES, 'p', PLATED, 'f', FLURRY,
                        'c', COUNTERPUNCH, 's', SECOND_WIND)));
        // Undertow is not in the numbered tree; the grid places it.
        gauntlet.add(new Node(0f, 0f, 0, UNDERTOW, 1, 1, null));
        // These later unlocks carry the three 3-step fillers that take the placed pattern's nine
        // spots.
        gauntlet.addAll(laterUnlocks(Kind.GAUNTLET));
        // The placed pattern rearranges the spots to hold nine of them and puts Undertow's 'u' at
        // the bottom left.
        LAYOUTS.put(Kind.GAUNTLET, remap(gauntlet, grid(Kind.GAUNTLET, new String[]{
                "91q2.", "pqiqp", "3fRf4", "pcqsi", "u5768"},
                legend('q', QUICK_HANDS, 'i', IRON_KNUCKLES, 'p', PLATED, 'f', FLURRY,
                        'c', COUNTERPUNCH, 's', SECOND_WIND, 'u', UNDERTOW))));

        // Two spots for unbreaking and mending. The placed pattern's extra '3' gives three places
        // for Shieldwall's three steps.
        LAYOUTS.put(Kind.SHIELD, later(Kind.SHIELD, numberedEarly(() -> grid(Kind.SHIELD, new String[]{
                        ".aRs.", "wbsbw", "tqrxq", "1wbr2", ".txs."},
                legend('a', AEGIS, 'w', WIDE_WARD, 'b', BULWARK, 's', STALWART,
                        't', SHIELD_BASH, 'q', QUICK_RAISE, 'r', RALLY, 'x', BASTION))),
                grid(Kind.SHIELD, new String[]{
                                ".aRs.", "wbsbw", "tqrxq", "1wbr2", "3txs."},
                        legend('a', AEGIS, 'w', WIDE_WARD, 'b', BULWARK, 's', STALWART,
                                't', SHIELD_BASH, 'q', QUICK_RAISE, 'r', RALLY, 'x', BASTION))));

        // Same shape as the shield: two early spots, plus a third in the placed pattern for Swift
        // Guard's three steps.
        LAYOUTS.put(Kind.BUCKLER, later(Kind.BUCKLER, numberedEarly(() -> grid(Kind.BUCKLER, new String[]{
                        ".Rt.", "dtrd", "slxs", "1tr2", ".dl."},
                legend('r', RIPOSTE, 't', TIMING, 'd', DEFLECTION, 's', STAGGER,
                        'l', LIGHT_FOOTED, 'x', RETURN_TO_SENDER))),
                grid(Kind.BUCKLER, new String[]{
                                ".Rt.", "dtrd", "slxs", "1tr2", "3dl."},
                        legend('r', RIPOSTE, 't', TIMING, 'd', DEFLECTION, 's', STAGGER,
                                'l', LIGHT_FOOTED, 'x', RETURN_TO_SENDER))));

        // Six spots for the six bow names before sniper. The placed pattern's '7' makes seven
        // places for the 4 + 3 filler steps.
        LAYOUTS.put(Kind.BOW, later(Kind.BOW, numberedEarly(() -> grid(Kind.BOW, new String[]{
                "..R..", ".l1l.", "d2v3d", "..s..", "..v..", "..s..", ".456."},
                legend('l', EXTRA_LOCK, 'd', STEADY_DRAW, 's', SUSPENSION,
                        'v', STACKED_VOLLEY))),
                grid(Kind.BOW, new String[]{
                                "..R..", ".l1l.", "d2v3d", "..s..", "..v..", "..s..", ".456.", "..7.."},
                        legend('l', EXTRA_LOCK, 'd', STEADY_DRAW, 's', SUSPENSION,
                                'v', STACKED_VOLLEY))));

        // The root sits in the bottom pattern row, so the tree grows upward. The placed pattern
        // adds spot 7 under the root, making seven places for the 4 + 3 filler steps.
        LAYOUTS.put(Kind.SHORTBOW, later(Kind.SHORTBOW, numberedEarly(() -> grid(Kind.SHORTBOW, new String[]{
                        "4.....5", "1w...23", ".rn6nr.", "..qwq..", "...R..."},
                legend('w', SWARM, 'r', RUSH_HOUR, 'n', NIMBLE, 'q', QUICKDRAW))),
                grid(Kind.SHORTBOW, new String[]{
                                "4.....5", "1w...23", ".rn6nr.", "..qwq..", "...R...", "...7..."},
                        legend('w', SWARM, 'r', RUSH_HOUR, 'n', NIMBLE, 'q', QUICKDRAW))));

        // Same counts as the bow: six early spots, and a seventh in the placed pattern for the 4 +
        // 3 filler steps.
        LAYOUTS.put(Kind.LONGBOW, later(Kind.LONGBOW, numberedEarly(() -> grid(Kind.LONGBOW, new String[]{
                        "bRg", "eye", "1b2", "ge3", "4gb", "5y6"},
                legend('b', BANK_SHOT, 'g', GIANT_SLAYER, 'e', ENDURANCE, 'y', EAGLE_EYE))),
                grid(Kind.LONGBOW, new String[]{
                                "bRg", "eye", "1b2", "ge3", "4gb", "5y6", ".7."},
                        legend('b', BANK_SHOT, 'g', GIANT_SLAYER, 'e', ENDURANCE, 'y', EAGLE_EYE))));

        // Five spots for the crossbow names other than concussive. The placed pattern's '6' gives
        // six places for the 3 + 3 filler steps.
        LAYOUTS.put(Kind.CROSSBOW, later(Kind.CROSSBOW, numberedEarly(() -> grid(Kind.CROSSBOW, new String[]{
                        "1hsRsh2", "..rar..", "..3h4..", "..sa5.."},
                legend('h', HEAVY_BOLTS, 's', SHRAPNEL, 'r', BLAST_RADIUS,
                        'a', STEADY_AIM))),
                grid(Kind.CROSSBOW, new String[]{
                                "1hsRsh2", "..rar..", "..3h4..", "..sa5..", "...6..."},
                        legend('h', HEAVY_BOLTS, 's', SHRAPNEL, 'r', BLAST_RADIUS,
                                'a', STEADY_AIM))));

        // The root is in the middle row, so the tree grows both up and down. Five early spots; the
        // placed pattern's '6' makes six places for the 3 + 3 filler steps.
        LAYOUTS.put(Kind.THROWING_AXE, later(Kind.THROWING_AXE, numberedEarly(() -> grid(Kind.THROWING_AXE, new String[]{
                        "1kfk2", ".rfr.", "..R..", ".ozo.", "3rf45"},
                legend('r', RICOCHET, 'k', KEEN_EDGE, 'o', BOOMERANG, 'z', BERSERKER,
                        'f', FAST_HANDS))),
                grid(Kind.THROWING_AXE, new String[]{
                                "1kfk2", ".rfr.", "..R..", ".ozo.", "3rf45", "..6.."},
                        legend('r', RICOCHET, 'k', KEEN_EDGE, 'o', BOOMERANG, 'z', BERSERKER,
                                'f', FAST_HANDS))));

        // Eight spots for the axe names other than splitting. The placed pattern's '9' gives nine
        // places for the 3 + 3 + 3 filler steps.
        LAYOUTS.put(Kind.AXE, later(Kind.AXE, numberedEarly(() -> grid(Kind.AXE, new String[]{
                        "1hlh2", "3btl4", "5hxb6", ".7l8.", "..R.."},
                legend('h', HONED_EDGE, 'l', LUMBERJACK, 't', TIMBER,
                        'b', WOODPILE, 'x', HEADSMAN))),
                grid(Kind.AXE, new String[]{
                                "1hlh2", "3btl4", "5hxb6", ".7l8.", "..R..", "..9.."},
                        legend('h', HONED_EDGE, 'l', LUMBERJACK, 't', TIMBER,
                                'b', WOODPILE, 'x', HEADSMAN))));

        // Fourteen spots, '1' to '9' and 'A' to 'E', take the fourteen armour names. Uppercase
        // letters up to Q are unlock spots, so 'B' and 'D' are spots, while lowercase letters come
        // from the legend. The placed pattern adds F and G, making 16 spots for the 6 + 5 + 5
        // filler steps, and four 'e' cells for Sidestep.
        LAYOUTS.put(Kind.CHAINMAIL, later(Kind.CHAINMAIL, numberedEarly(() -> grid(Kind.CHAINMAIL, new String[]{
                        "12.R.34", "5abcba6", ".7dac8.", "..9bA..", ".DBdCE."},
                legend('a', LINKED_RINGS, 'b', LIGHT_WEAVE, 'c', SECOND_BREATH, 'd', FLEXIBLE))),
                grid(Kind.CHAINMAIL, new String[]{
                                "12.R.34", "5abcba6", ".7dac8.", "..9bA..", ".DBdCE.", "e.F.G.e", "..e.e.."},
                        legend('a', LINKED_RINGS, 'b', LIGHT_WEAVE, 'c', SECOND_BREATH, 'd', FLEXIBLE, 'e', SIDESTEP))));

        // Studded mirrors chainmail, with its own legend and Slip Away in the 'e' cells. Its 16
        // placed spots meet the 6 + 5 + 5 filler steps.
        LAYOUTS.put(Kind.STUDDED, later(Kind.STUDDED, numberedEarly(() -> grid(Kind.STUDDED, new String[]{
                        "12.R.34", "5abcba6", ".7dac8.", "..9pA..", ".DBdCE."},
                legend('a', RIVETED, 'b', PADDING, 'p', SUPPLE, 'c', BARBED, 'd', CUSHIONED))),
                grid(Kind.STUDDED, new String[]{
                                "12.R.34", "5abcba6", ".7dac8.", "..9pA..", ".DBdCE.", "e.F.G.e", "..e.e.."},
                        legend('a', RIVETED, 'b', PADDING, 'p', SUPPLE, 'c', BARBED, 'd', CUSHIONED, 'e', SLIP_AWAY))));

        // Armour adds only F and G to the early pattern, making 16 places for the 6 + 5 + 5 filler
        // steps.
        LAYOUTS.put(Kind.ARMOR, later(Kind.ARMOR, numberedEarly(() -> grid(Kind.ARMOR, new String[]{
                        "12.R.34", "5abcba6", ".7dac8.", "..9bA..", ".DBdCE."},
                legend('a', REINFORCED, 'b', VALOR, 'c', TEMPERED, 'd', STEADY))),
                grid(Kind.ARMOR, new String[]{
                                "12.R.34", "5abcba6", ".7dac8.", "..9bA..", ".DBdCE.", "..F.G.."},
                        legend('a', REINFORCED, 'b', VALOR, 'c', TEMPERED, 'd', STEADY))));

        // Heavy armour uses the armour shape: 16 placed spots for the 6 + 5 + 5 filler steps.
        LAYOUTS.put(Kind.HEAVY_ARMOR, later(Kind.HEAVY_ARMOR, numberedEarly(() -> grid(Kind.HEAVY_ARMOR, new String[]{
                        "12.R.34", "5abcba6", ".7dac8.", "..9bA..", ".DBdCE."},
                legend('a', FORTRESS, 'b', IRONHIDE, 'c', ANCHORED,
                        'd', SHOCK_ABSORBERS))),
                grid(Kind.HEAVY_ARMOR, new String[]{
                                "12.R.34", "5abcba6", ".7dac8.", "..9bA..", ".DBdCE.", "..F.G.."},
                        legend('a', FORTRESS, 'b', IRONHIDE, 'c', ANCHORED,
                                'd', SHOCK_ABSORBERS))));

        // There are no digits or letters from A to Q, so no unlock spots, and the trident has no
        // stat fillers to place.
        String[] tridentLayout = {
                "c.w.k", "k.w.k",
                "sdtds",
                "..t..", "..s..", "..R.."};
        Map<Character, Upgrade> tridentLegend = legend(
                'k', KEEN_PRONGS, 'w', WHIRLPOOL, 't', TIDAL_FORCE,
                's', SEAFARER, 'c', STORMCALLER, 'd', DEEP_DIVER);
        // The trident's enchantments have no spot in the grid and stay hidden.
        var tridentNodes = new ArrayList<>(grid(Kind.TRIDENT, tridentLayout, tridentLegend));
        // The trident's six enchantments are neither bound nor in LATER, so all of them come back
        // here. Each gets a placeholder node that remap then hides.
        for (ResourceLocation unplaced : missingEnchantments(Kind.TRIDENT)) {
            tridentNodes.add(new Node(0f, 0f, 0, ENCHANTMENT, 1, 1, unplaced));
        }
        // The second grid call builds the same layout in the same breadth-first order, so each
        // grid node matches its own slot. Only the enchantment placeholders are left without a
        // place.
        LAYOUTS.put(Kind.TRIDENT, remap(tridentNodes, grid(Kind.TRIDENT, tridentLayout, tridentLegend)));

        // Every upgrade must have all of its steps in its tree
        for (var upgrade : Upgrade.values()) {
            // ENCHANTMENT has no kind and zero steps, so it is skipped. Each other upgrade is
            // counted over its kind's final list, hidden nodes included. Example: Quicksilver is
            // listed five times among the dagger upgrades, and the dagger tree must hold exactly
            // five Quicksilver nodes.
            if (upgrade.kind == null) continue;
            int present = 0;
            for (var node : upgrade.kind.nodes()) {
                if (node.upgrade() == upgrade) present++;
            }
            if (present != upgrade.steps) throw new IllegalStateException(
                    "Skill tree: " + upgrade + " has " + present + " nodes, not " + upgrade.steps);
        }
    }

    /** Appends the later unlocks to a numbered tree and moves it onto the placed layout. */
    private static List<Node> later(Kind kind, List<Node> numbered, List<Node> placed) {
        // Appends to the numbered list in place, so that list must be mutable; the copy made by
        // numberedEarly is.
        numbered.addAll(laterUnlocks(kind));
        return remap(numbered, placed);
    }

    /** Builds with the later enchantments left out and no stat fillers. */
    private static List<Node> numberedEarly(Supplier<List<Node>> fill) {
        // The flag is reset in finally, so a build that throws cannot leave later builds in early
        // mode. The result is copied into a new ArrayList so that callers can append to it.
        early = true;
        try {
            return new ArrayList<>(fill.get());
        } finally {
            early = false;
        }
    }

    /** The later enchantments, the stat fillers and the sidestep upgrades, all unplaced. */
    private static List<Node> laterUnlocks(Kind kind) {
        // Every node here is a placeholder at (0, 0) with parent 0 and depth 1, and remap supplies
        // its real slot. The order is: later enchantments, then each filler's steps 1 to n, then
        // Sidestep or Slip Away.
        var out = new ArrayList<Node>();
        for (ResourceLocation enchantment : missingEnchantments(kind)) {
            // This runs outside early mode, so the LATER names are included. Only those names are
            // kept, since the others already have nodes in the numbered tree.
            if (LATER.contains(enchantment.toString())) out.add(new Node(0f, 0f, 0, ENCHANTMENT, 1, 1, enchantment));
        }
        for (var filler : fillers(kind)) {
            // Steps are numbered 1 to steps, and remap carries these numbers over to the placed
            // filler cells.
            for (int i = 1; i <= filler.steps; i++) out.add(new Node(0f, 0f, 0, filler, i, 1, null));
        }
        // Only these two upgrades are handled, each only for its own kind. They appear in placed
        // patterns but not in numbered ones.
        for (var sided : new Upgrade[]{SIDESTEP, SLIP_AWAY}) {
            if (sided.kind == kind) for (int i = 1; i <= sided.steps; i++) out.add(new Node(0f, 0f, 0, sided, i, 1, null));
        }
        return out;
    }

    /** The stat upgrades of a kind. */
    private static List<Upgrade> fillers(Kind kind) {
        // The upgrades that have a stat, in enum declaration order. That order sets the
        // round-robin order grid uses. Example for ARMOR: Guardian, Might, Poise.
        var out = new ArrayList<Upgrade>();
        for (var upgrade : Upgrade.values()) {
            if (upgrade.kind != kind) continue;
            if (upgrade.stat != null) out.add(upgrade);
        }
        return out;
    }

    /**
     * A tree from a pattern: 'R' roots the tree, 1-9 and A-Q are enchantment
     * unlock spots, any other symbol is a legend upgrade step and '.' is empty.
     * Cells are walked breadth-first from the root and each is parented to a
     * neighbour one step closer to the root.
     */
    private static List<Node> grid(Kind kind, String[] pattern, Map<Character, Upgrade> legend) {
        // Uses full column width, with no scaling.
        return grid(kind, pattern, legend, 1.0f);
    }

    /** columnScale stretches or squeezes the columns. */
    private static List<Node> grid(Kind kind, String[] pattern, Map<Character, Upgrade> legend, float columnScale) {
        // cols is the widest row's length. Shorter rows are allowed, and cells past a row's end
        // count as empty.
        int rows = pattern.length, cols = 0;
        for (String row : pattern) cols = Math.max(cols, row.length());
        // A distance of -1 marks a cell not yet reached.
        int[][] dist = new int[rows][cols];
        for (int[] row : dist) Arrays.fill(row, -1);
        // An 'R' is expected; if there are several, the last one found becomes the root.
        int r0 = -1, c0 = -1;
        for (int r = 0; r < rows; r++) for (int c = 0; c < pattern[r].length(); c++)
            if (pattern[r].charAt(c) == 'R') {
                r0 = r;
                c0 = c;
            }
        // Eight neighbours, diagonals included. The same order decides the parent: left, right, up
        // and down come before the diagonals.
        int[][] steps = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}, {-1, -1}, {-1, 1}, {1, -1}, {1, 1}};
        var order = new ArrayList<int[]>();
        var queue = new ArrayDeque<int[]>();
        // Breadth-first walk from the root. order records the visiting order, which becomes node
        // order. Cells that cannot be reached through non-'.' cells never enter it and get no
        // node.
        dist[r0][c0] = 0;
        queue.add(new int[]{r0, c0});
        while (!queue.isEmpty()) {
            var cell = queue.poll();
            order.add(cell);
            for (var step : steps) {
                int nr = cell[0] + step[0], nc = cell[1] + step[1];
                if (nr < 0 || nr >= rows || nc < 0 || nc >= pattern[nr].length()
                        || pattern[nr].charAt(nc) == '.' || dist[nr][nc] >= 0) continue;
                dist[nr][nc] = dist[cell[0]][cell[1]] + 1;
                queue.add(new int[]{nr, nc});
            }
        }
        // Outside early mode, unlock spots are fed from spread instead of enchantments, so the
        // list here is used only when early is set.
        var enchantments = missingEnchantments(kind);
        var spread = early ? List.<Upgrade>of() : fillers(kind);
        var spreadLeft = new int[spread.size()];
        for (int i = 0; i < spread.size(); i++) spreadLeft[i] = spread.get(i).steps;
        int spreadAt = 0;
        // Keys pack the row into the high 32 bits and the column into the low bits. An
        // out-of-range neighbour makes a key that is simply absent.
        var nodeOf = new HashMap<Long, Integer>();
        var nodes = new ArrayList<Node>();
        // Centres columns on the middle of the widest row. Example: in a 7-wide pattern, column 3
        // becomes 0 and column 0 becomes -3, before scaling.
        float midColumn = (cols - 1) / 2.0f;
        // Per-upgrade counters, indexed by ordinal, that number each upgrade's cells in visiting
        // order.
        var appearances = new int[Upgrade.values().length];
        for (var cell : order) {
            char symbol = pattern[cell[0]].charAt(cell[1]);
            int parent = -1;
            // The parent is the first neighbour in step order that already has a node and lies one
            // step nearer the root. Breadth-first order visits all cells at distance d - 1 before
            // any at d, so every non-root cell finds one.
            if (symbol != 'R') {
                for (var step : steps) {
                    int nr = cell[0] + step[0], nc = cell[1] + step[1];
                    var found = nodeOf.get((long) nr << 32 | nc);
                    if (found != null && dist[nr][nc] == dist[cell[0]][cell[1]] - 1) {
                        parent = found;
                        break;
                    }
                }
            }
            Upgrade upgrade = null;
            ResourceLocation name = null;
            // Unlock spots and symbols whose legend upgrade is global are the cells that fillers
            // take outside early mode; the root is never filled.
            boolean filled = unlockSlot(symbol) >= 0 || legend.get(symbol) != null && legend.get(symbol).global();
            if (!early && filled) {
                // Unlock spots and enchantment-bound upgrades give their slot
                // to a stat filler, taken in turn.
                int tries = 0;
                // Round robin that skips exhausted fillers. Example with the dagger fillers 5, 4
                // and 4: places 1 to 12 cycle through all three, leaving 1, 0 and 0, so place 13
                // goes to the first filler.
                while (tries < spread.size() && spreadLeft[spreadAt % spread.size()] == 0) {
                    spreadAt++;
                    tries++;
                }
                // Throws when there are no fillers, or every filler is used up while places
                // remain.
                if (spread.isEmpty() || tries == spread.size()) throw new IllegalStateException(
                        "Skill tree " + kind + ": more places to fill than stat upgrade steps");
                int at = spreadAt++ % spread.size();
                spreadLeft[at]--;
                upgrade = spread.get(at);
            } else if (unlockSlot(symbol) >= 0) {
                upgrade = ENCHANTMENT;
                // In early mode a spot takes the remaining name at its index. Example: '3' takes
                // the third name missingEnchantments returns.
                name = enchantments.get(unlockSlot(symbol));
            } else if (symbol != 'R') {
                // Every symbol other than '.', 'R' and the unlock spots must be in the legend.
                upgrade = legend.get(symbol);
                if (upgrade == null) throw new IllegalStateException("Skill tree " + kind
                        + ": no upgrade for '" + symbol + "'");
            }
            // The root gets step 0 and enchantment unlocks step 1. Other upgrades get a running
            // count in visiting order, so the third cell with a given upgrade gets step 3.
            int step = upgrade == null ? 0
                    : upgrade == ENCHANTMENT ? 1 : ++appearances[upgrade.ordinal()];
            // Depth counts tree edges from the root, which here equals the breadth-first distance.
            int depth = parent < 0 ? 0 : nodes.get(parent).depth() + 1;
            nodeOf.put((long) cell[0] << 32 | cell[1], nodes.size());
            // The row is the pattern row index, and the column is centred and then scaled.
            nodes.add(new Node((cell[1] - midColumn) * columnScale, cell[0],
                    parent, upgrade, step, depth, name));
        }
        // Every filler step must have found a place, so places and filler steps match exactly.
        for (int i = 0; i < spreadLeft.length; i++) {
            if (spreadLeft[i] != 0) throw new IllegalStateException("Skill tree " + kind + ": "
                    + spread.get(i) + " has " + spreadLeft[i] + " steps left with no place");
        }
        // Counts unlock symbols across the whole pattern, whether reachable or not. The count is
        // compared only in early mode.
        long slots = String.join("", pattern).chars().filter(c -> unlockSlot((char) c) >= 0).count();
        if (early && slots != enchantments.size()) throw new IllegalStateException("Skill tree "
                + kind + ": " + enchantments.size() + " enchantments, " + slots + " unlock spots");
        return nodes;
    }

    /** Spreads each row over every other column, centred, so neighbouring rows interleave. */
    private static String[] stagger(String... rows) {
        // The output rows are 2 × width - 1 characters, padded with '.'.
        int width = 0;
        for (String row : rows) width = Math.max(width, row.length());
        String[] out = new String[rows.length];
        for (int r = 0; r < rows.length; r++) {
            var cells = new char[2 * width - 1];
            Arrays.fill(cells, '.');
            // A row of n cells starts at width - n and steps by 2, which centres it. Example: with
            // width 7, "qw" lands at columns 5 and 7 of a 13-wide row.
            for (int c = 0; c < rows[r].length(); c++) cells[width - rows[r].length() + 2 * c] = rows[r].charAt(c);
            out[r] = new String(cells);
        }
        return out;
    }

    /** Translate numbered nodes onto placed slots by content (upgrade and enchantment). */
    private static List<Node> remap(List<Node> numbered, List<Node> placed) {
        // Each numbered node takes the first untaken placed slot with the same upgrade and
        // enchantment. The k-th numbered Quicksilver therefore lands on the k-th Quicksilver cell
        // in the placed grid's order.
        int[] slotOf = new int[numbered.size()]; // numbered index -> its placed slot
        boolean[] slotTaken = new boolean[placed.size()];
        for (int i = 0; i < numbered.size(); i++) {
            var node = numbered.get(i);
            slotOf[i] = -1;
            for (int j = 0; j < placed.size(); j++) if (!slotTaken[j]
                    && placed.get(j).upgrade() == node.upgrade()
                    && Objects.equals(placed.get(j).enchantment(), node.enchantment())) {
                slotOf[i] = j;
                slotTaken[j] = true;
                break;
            }
            // Enchantment nodes may stay unplaced; they end up hidden
            if (slotOf[i] < 0 && !node.global()) throw new IllegalStateException(
                    "Skill tree: no place for " + node.upgrade() + " " + node.enchantment());
        }
        // Inverse map from slot to numbered index, used to translate the placed parent indices. A
        // slot nobody took stays at 0.
        int[] numbers = new int[placed.size()]; // placed slot -> numbered index
        for (int i = 0; i < slotOf.length; i++) if (slotOf[i] >= 0) numbers[slotOf[i]] = i;
        var out = new ArrayList<Node>();
        for (int i = 0; i < numbered.size(); i++) {
            var node = numbered.get(i);
            // A node with no slot keeps its upgrade, step and enchantment, but gets NaN
            // coordinates, parent 0 and depth 1.
            if (slotOf[i] < 0) {
                out.add(new Node(Float.NaN, Float.NaN, 0, node.upgrade(), node.step(), 1,
                        node.enchantment()));
            } else {
                var slot = placed.get(slotOf[i]);
                // Position, depth and parent come from the slot, with the parent translated into
                // numbered indices. Upgrade, step and enchantment come from the numbered node.
                out.add(new Node(slot.column(), slot.row(),
                        slot.parent() < 0 ? -1 : numbers[slot.parent()], node.upgrade(), node.step(),
                        slot.depth(), node.enchantment()));
            }
        }
        return out;
    }

    /**
     * Maps '1' to '9' onto 0 to 8 and 'A' to 'Q' onto 9 to 25, so 'A' is 9 and 'D' is 12. Any
     * other symbol gives -1.
     */
    private static int unlockSlot(char symbol) {
        if (symbol >= '1' && symbol <= '9') return symbol - '1';
        return symbol >= 'A' && symbol <= 'Q' ? 9 + (symbol - 'A') : -1;
    }

    /**
     * Arguments alternate between a Character and an Upgrade. A repeated symbol keeps its last
     * upgrade, an odd count throws ArrayIndexOutOfBoundsException, and wrong types throw
     * ClassCastException.
     */
    private static Map<Character, Upgrade> legend(Object... pairs) {
        var out = new HashMap<Character, Upgrade>();
        for (int i = 0; i < pairs.length; i += 2) out.put((Character) pairs[i], (Upgrade) pairs[i + 1]);
        return out;
    }

    /**
     * Rows of the given widths, centred: the first row branches sideways from
     * the root, later nodes hang from the nearest node in the row above.
     */
    private static List<Node> rows(int[] widths, int spine, Upgrade[] upgrades) {
        // widths[0] is the first row, which holds the root at index spine. Each later row is
        // centred on column 0.
        var positions = new ArrayList<float[]>();
        var parents = new ArrayList<Integer>();
        // Example: width 5 with spine 2 puts the root at column 0; with spine 0 and width 1 it is
        // also at 0.
        float spineX = spine - (widths[0] - 1) / 2f;
        positions.add(new float[]{spineX, 0});
        parents.add(-1);
        int[] previous = new int[widths[0]];
        // previous maps each column of the row above to its node index.
        previous[spine] = 0;
        // Left side first, then right. Each node hangs from its inward neighbour: with spine 2 and
        // width 5, columns 1 and 3 hang from the root, column 0 from column 1 and column 4 from
        // column 3.
        for (int side = -1; side <= 1; side += 2) {
            int parent = spine;
            for (int c = spine + side; c >= 0 && c < widths[0]; c += side) {
                previous[c] = positions.size();
                positions.add(new float[]{c - (widths[0] - 1) / 2f, 0});
                parents.add(previous[parent]);
                parent = c;
            }
        }
        // Each later row searches the row above for the node whose column is nearest.
        float previousCenter = (widths[0] - 1) / 2f;
        for (int row = 1; row < widths.length; row++) {
            float center = (widths[row] - 1) / 2f;
            int[] current = new int[widths[row]];
            for (int i = 0; i < widths[row]; i++) {
                float x = i - center;
                int best = 0;
                float bestGap = Float.MAX_VALUE;
                for (int j = 0; j < previous.length; j++) {
                    // Example: a 6-wide row under a 5-wide one puts x = -1.5 midway between
                    // columns -2 and -1. The tie goes to -1, which lies nearer the centreline.
                    float gap = Math.abs((j - previousCenter) - x);
                    // Ties resolve toward the centreline
                    if (gap < bestGap - 1e-4f || Math.abs(gap - bestGap) < 1e-4f
                            && Math.abs(j - previousCenter) < Math.abs(best - previousCenter)) {
                        best = j;
                        bestGap = gap;
                    }
                }
                current[i] = positions.size();
                positions.add(new float[]{x, row});
                parents.add(previous[best]);
            }
            // The new row becomes the row above for the next pass.
            previous = current;
            previousCenter = center;
        }
        // Nodes are listed row by row, with the first row in the order root, left side, right
        // side. build maps upgrades onto that order.
        return build(positions.toArray(new float[0][]),
                parents.stream().mapToInt(i -> i).toArray(), upgrades);
    }

    /** Attaches the upgrades in order and derives depth from parentage. */
    private static List<Node> build(float[][] positions, int[] parents, Upgrade[] upgrades) {
        // positions, parents and upgrades run in parallel. upgrades has one entry fewer, since the
        // root takes none.
        var nodes = new ArrayList<Node>();
        var appearances = new int[Upgrade.values().length];
        for (int i = 0; i < positions.length; i++) {
            // Position 0 is always the root; position i takes upgrades[i - 1].
            Upgrade upgrade = i == 0 ? null : upgrades[i - 1];
            // The step is the running count of this upgrade so far. Example: the second BALANCE in
            // the sword list gets step 2.
            int step = upgrade == null ? 0 : ++appearances[upgrade.ordinal()];
            // Reads the parent's finished node, so parents[i] must be smaller than i.
            int depth = i == 0 ? 0 : nodes.get(parents[i]).depth() + 1;
            nodes.add(new Node(positions[i][0], positions[i][1], i == 0 ? -1 : parents[i], upgrade, step,
                    depth, null));
        }
        return nodes;
    }

    /** Places each enchantment at its spot, parented to the nearest node in grid distance. */
    private static List<Node> withEnchantments(Kind kind, List<Node> brickwork, float[][] spots) {
        // Copies the input, so the given list is not changed.
        var out = new ArrayList<>(brickwork);
        var enchantments = missingEnchantments(kind);
        // Each spot takes the enchantment at the same index, so the counts must agree exactly.
        if (enchantments.size() != spots.length) throw new IllegalStateException("Skill tree "
                + kind + ": " + enchantments.size() + " enchantments to place, "
                + spots.length + " spots");
        for (int e = 0; e < spots.length; e++) {
            float c = spots[e][0], r = spots[e][1];
            int nearest = 0;
            float nearestGap = Float.MAX_VALUE;
            for (int i = 0; i < out.size(); i++) {
                // Grid distance is the sum of the column and row gaps. out already includes the
                // spots placed before, so a spot can hang from an earlier enchantment node.
                float gap = Math.abs(out.get(i).column() - c) + Math.abs(out.get(i).row() - r);
                // On a tie, the earlier node is kept. Example: dagger spot (-2, 6) is 1 from spot
                // (-3, 6) but 1.5 from the nearest brick, so it hangs from that spot.
                if (gap < nearestGap - 1e-4f) {
                    nearest = i;
                    nearestGap = gap;
                }
            }
            // Each unlock is one level deeper than its parent and has step 1.
            out.add(new Node(c, r, nearest, ENCHANTMENT, 1, out.get(nearest).depth() + 1,
                    enchantments.get(e)));
        }
        return out;
    }

    /**
     * The stats a filler upgrade can raise. Each filler names one of them together with its amount
     * per step.
     */
    public enum Stat {DAMAGE, CRIT, LIFESTEAL, STAMINA, DRAW, ATTACK_SPEED, ARMOR, TOUGHNESS, HEALTH, MOVE, KNOCKBACK}

    /**
     * Every upgrade belongs to one kind; enchantment-bound upgrades name their
     * enchantments.
     */
    public enum Upgrade {
        /**
         * Each constant names its kind, its node count and optionally the enchantments it is bound
         * to. Bound upgrades are global: placed grids give their cells to fillers, and remap hides
         * their nodes.
         */
        WITHOUT_TRACES(Kind.DAGGER, 3),
        QUICKSILVER(Kind.DAGGER, 5),
        CHOREOGRAPHY(Kind.DAGGER, 1),
        NINJA(Kind.DAGGER, 1),
        SHADOWY_STRIKE(Kind.DAGGER, 1),
        BURGLARY(Kind.DAGGER, 5),
        QUICK_JAB(Kind.DAGGER, 1),
        SPEED_THIEF(Kind.DAGGER, 1, "bowbash:tempo_theft"),
        WHET_STONE(Kind.DAGGER, 1, "minecraft:sharpness"),
        RELIQUARIES(Kind.DAGGER, 1, "minecraft:mending"),
        GUIDED_STRIKE(Kind.SWORD, 1),
        FIERY_FATE(Kind.SWORD, 1, "minecraft:fire_aspect"),
        ARACHNOPHOBIA(Kind.SWORD, 1, "minecraft:bane_of_arthropods"),
        BLOOD_AND_TEARS(Kind.SWORD, 1, "minecraft:mending", "minecraft:sharpness"),
        GALES(Kind.SWORD, 1),
        CONTINUOUS_BLOWS(Kind.SWORD, 1),
        FOCUS(Kind.SWORD, 1),
        ELDRITCH_KNIGHT(Kind.SWORD, 1),
        COUP_DE_GRACE(Kind.SWORD, 1),
        BALANCE(Kind.SWORD, 2),
        OL_RELIABLE(Kind.SWORD, 3),
        WILLPOWER(Kind.SWORD, 5),
        DEFENSIVE(Kind.LONGSWORD, 1),
        CASTLE(Kind.LONGSWORD, 3),
        EXCALIBUR(Kind.LONGSWORD, 1),
        BROAD_BLADE(Kind.LONGSWORD, 2),
        RAVAGE(Kind.LONGSWORD, 1),
        SHINING_ARMOR(Kind.LONGSWORD, 2),
        TOWERING(Kind.LONGSWORD, 1),
        ZEALOT(Kind.LONGSWORD, 1, "minecraft:smite", "minecraft:bane_of_arthropods"),
        GREATBLADE(Kind.LONGSWORD, 1),
        ABSOLUTION(Kind.LONGSWORD, 1, "minecraft:sharpness"),
        HOLY_PURPOSE(Kind.LONGSWORD, 1, "minecraft:mending"),
        METALLIC_TORCH(Kind.LONGSWORD, 1, "minecraft:fire_aspect"),
        BIGGER_THEY_ARE(Kind.LONGSWORD, 1),
        OVERESTIMATION(Kind.ZWEIHANDER, 3),
        WIND_COLUMN(Kind.ZWEIHANDER, 1),
        EXPERT_CRAFTSMANSHIP(Kind.ZWEIHANDER, 1, "minecraft:sharpness"),
        BFG(Kind.ZWEIHANDER, 3),
        TITANFALL(Kind.ZWEIHANDER, 1),
        FRIGHTEN(Kind.ZWEIHANDER, 1),
        DIZZYING(Kind.ZWEIHANDER, 1, "bowbash:momentum"),
        SUPERCRITICAL(Kind.ZWEIHANDER, 1),
        BIGGER_BLADE(Kind.ZWEIHANDER, 4),
        UNPARALLELLED(Kind.ZWEIHANDER, 1),
        FRUGAL_REFORGING(Kind.ZWEIHANDER, 1, "minecraft:mending"),
        UNWIELDY_BLADE(Kind.ZWEIHANDER, 1),
        UNBLOCKABLE(Kind.ZWEIHANDER, 1),
        MAKE_WAY(Kind.ZWEIHANDER, 1),
        BLOODLUST(Kind.WARAXE, 3),
        FRENZY(Kind.WARAXE, 3),
        RECKLESS(Kind.WARAXE, 2),
        HEAVY_HEAD(Kind.WARAXE, 3),
        WAR_CRY(Kind.WARAXE, 1),
        BLOODTHIRST(Kind.WARAXE, 2),
        CLEAVE(Kind.WARAXE, 1),
        QUICK_HANDS(Kind.GAUNTLET, 4),
        IRON_KNUCKLES(Kind.GAUNTLET, 2),
        PLATED(Kind.GAUNTLET, 3),
        FLURRY(Kind.GAUNTLET, 2),
        COUNTERPUNCH(Kind.GAUNTLET, 1),
        SECOND_WIND(Kind.GAUNTLET, 1),
        UNDERTOW(Kind.GAUNTLET, 1),
        AEGIS(Kind.SHIELD, 1),
        WIDE_WARD(Kind.SHIELD, 3),
        BULWARK(Kind.SHIELD, 3),
        STALWART(Kind.SHIELD, 3),
        SHIELD_BASH(Kind.SHIELD, 2),
        QUICK_RAISE(Kind.SHIELD, 2),
        RALLY(Kind.SHIELD, 2),
        BASTION(Kind.SHIELD, 2),
        RIPOSTE(Kind.BUCKLER, 2),
        TIMING(Kind.BUCKLER, 3),
        DEFLECTION(Kind.BUCKLER, 3),
        STAGGER(Kind.BUCKLER, 2),
        LIGHT_FOOTED(Kind.BUCKLER, 2),
        RETURN_TO_SENDER(Kind.BUCKLER, 1),
        EXTRA_LOCK(Kind.BOW, 2),
        STEADY_DRAW(Kind.BOW, 2),
        SUSPENSION(Kind.BOW, 2),
        STACKED_VOLLEY(Kind.BOW, 2),
        SWARM(Kind.SHORTBOW, 2),
        RUSH_HOUR(Kind.SHORTBOW, 2),
        NIMBLE(Kind.SHORTBOW, 2),
        QUICKDRAW(Kind.SHORTBOW, 2),
        BANK_SHOT(Kind.LONGBOW, 3),
        GIANT_SLAYER(Kind.LONGBOW, 3),
        ENDURANCE(Kind.LONGBOW, 3),
        EAGLE_EYE(Kind.LONGBOW, 2),
        HEAVY_BOLTS(Kind.CROSSBOW, 3),
        SHRAPNEL(Kind.CROSSBOW, 3),
        BLAST_RADIUS(Kind.CROSSBOW, 2),
        STEADY_AIM(Kind.CROSSBOW, 2),
        RICOCHET(Kind.THROWING_AXE, 3),
        KEEN_EDGE(Kind.THROWING_AXE, 2),
        BOOMERANG(Kind.THROWING_AXE, 2),
        BERSERKER(Kind.THROWING_AXE, 1),
        FAST_HANDS(Kind.THROWING_AXE, 3),
        HONED_EDGE(Kind.AXE, 3),
        HEADSMAN(Kind.AXE, 1),
        LUMBERJACK(Kind.AXE, 3),
        TIMBER(Kind.AXE, 1),
        WOODPILE(Kind.AXE, 2),
        LINKED_RINGS(Kind.CHAINMAIL, 3),
        LIGHT_WEAVE(Kind.CHAINMAIL, 3),
        SECOND_BREATH(Kind.CHAINMAIL, 2),
        FLEXIBLE(Kind.CHAINMAIL, 2),
        SIDESTEP(Kind.CHAINMAIL, 4),
        RIVETED(Kind.STUDDED, 3),
        PADDING(Kind.STUDDED, 2),
        SUPPLE(Kind.STUDDED, 1),
        BARBED(Kind.STUDDED, 2),
        CUSHIONED(Kind.STUDDED, 2),
        SLIP_AWAY(Kind.STUDDED, 4),
        REINFORCED(Kind.ARMOR, 3),
        VALOR(Kind.ARMOR, 3),
        TEMPERED(Kind.ARMOR, 2),
        STEADY(Kind.ARMOR, 2),
        FORTRESS(Kind.HEAVY_ARMOR, 3),
        IRONHIDE(Kind.HEAVY_ARMOR, 3),
        ANCHORED(Kind.HEAVY_ARMOR, 2),
        SHOCK_ABSORBERS(Kind.HEAVY_ARMOR, 2),
        KEEN_PRONGS(Kind.TRIDENT, 3),
        WHIRLPOOL(Kind.TRIDENT, 2),
        TIDAL_FORCE(Kind.TRIDENT, 2),
        SEAFARER(Kind.TRIDENT, 3),
        STORMCALLER(Kind.TRIDENT, 1),
        DEEP_DIVER(Kind.TRIDENT, 2),

        // Stat upgrades: the stat and its amount per step.
        SERRATED(Kind.DAGGER, 5, Stat.DAMAGE, 0.03f),
        LIGHTFOOT(Kind.DAGGER, 4, Stat.MOVE, 0.02f),
        KEEN_INSTINCT(Kind.DAGGER, 4, Stat.CRIT, 0.05f),
        SWORDSMANSHIP(Kind.SWORD, 4, Stat.DAMAGE, 0.03f),
        FLOURISH(Kind.SWORD, 4, Stat.ATTACK_SPEED, 0.03f),
        DUELIST_STANCE(Kind.SWORD, 3, Stat.ARMOR, 1f),
        KNIGHTS_RESOLVE(Kind.LONGSWORD, 4, Stat.HEALTH, 1f),
        CRUSADER(Kind.LONGSWORD, 4, Stat.DAMAGE, 0.03f),
        VANGUARD(Kind.LONGSWORD, 3, Stat.KNOCKBACK, 0.05f),
        MOUNTAIN_SPLITTER(Kind.ZWEIHANDER, 5, Stat.DAMAGE, 0.03f),
        IRON_WILL(Kind.ZWEIHANDER, 4, Stat.STAMINA, 0.03f),
        COLOSSUS(Kind.ZWEIHANDER, 4, Stat.HEALTH, 1f),
        GORE(Kind.WARAXE, 4, Stat.DAMAGE, 0.03f),
        SAVAGERY(Kind.WARAXE, 3, Stat.LIFESTEAL, 0.02f),
        BATTLE_HARDENED(Kind.WARAXE, 3, Stat.ARMOR, 1f),
        BRAWLER(Kind.GAUNTLET, 3, Stat.DAMAGE, 0.03f),
        FOOTWORK(Kind.GAUNTLET, 3, Stat.MOVE, 0.02f),
        GUARD_UP(Kind.GAUNTLET, 3, Stat.ARMOR, 1f),
        SHIELDWALL(Kind.SHIELD, 3, Stat.KNOCKBACK, 0.05f),
        SWIFT_GUARD(Kind.BUCKLER, 3, Stat.MOVE, 0.02f),
        FLETCHER(Kind.BOW, 4, Stat.DAMAGE, 0.03f),
        TAUT_STRING(Kind.BOW, 3, Stat.DRAW, 0.03f),
        SKIRMISHER(Kind.SHORTBOW, 4, Stat.MOVE, 0.02f),
        SHARP_TIPS(Kind.SHORTBOW, 3, Stat.DAMAGE, 0.03f),
        HEAVY_STRING(Kind.LONGBOW, 4, Stat.DAMAGE, 0.03f),
        DEADEYE(Kind.LONGBOW, 3, Stat.DRAW, 0.03f),
        HEAVY_STOCK(Kind.CROSSBOW, 3, Stat.DAMAGE, 0.03f),
        BRACED(Kind.CROSSBOW, 3, Stat.KNOCKBACK, 0.05f),
        WELL_BALANCED(Kind.THROWING_AXE, 3, Stat.DAMAGE, 0.03f),
        LIGHT_GRIP(Kind.THROWING_AXE, 3, Stat.STAMINA, 0.03f),
        SHARPENED(Kind.AXE, 3, Stat.DAMAGE, 0.03f),
        FORESTER(Kind.AXE, 3, Stat.MOVE, 0.02f),
        BRUTE(Kind.AXE, 3, Stat.ATTACK_SPEED, 0.03f),
        /**
         * Armour fillers use more steps at smaller amounts. Each armour kind's fillers total 16
         * steps, matching its 16 placed unlock spots.
         */
        ENDURING(Kind.CHAINMAIL, 6, Stat.STAMINA, 0.01f),
        RINGMAIL(Kind.CHAINMAIL, 5, Stat.ARMOR, 0.5f),
        LIGHTSTEP(Kind.CHAINMAIL, 5, Stat.MOVE, 0.01f),
        HARDENED_LEATHER(Kind.STUDDED, 6, Stat.ARMOR, 0.5f),
        WOVEN_STRENGTH(Kind.STUDDED, 5, Stat.HEALTH, 0.5f),
        TRAILWISE(Kind.STUDDED, 5, Stat.STAMINA, 0.01f),
        GUARDIAN(Kind.ARMOR, 6, Stat.ARMOR, 0.5f),
        MIGHT(Kind.ARMOR, 5, Stat.DAMAGE, 0.01f),
        POISE(Kind.ARMOR, 5, Stat.KNOCKBACK, 0.02f),
        IMMOVABLE(Kind.HEAVY_ARMOR, 6, Stat.KNOCKBACK, 0.03f),
        STONEWALL(Kind.HEAVY_ARMOR, 5, Stat.TOUGHNESS, 0.5f),
        VITALITY(Kind.HEAVY_ARMOR, 5, Stat.HEALTH, 1f),

        /** A single enchantment unlock; belongs to no kind. */
        ENCHANTMENT(null, 0);

        /**
         * Null only for ENCHANTMENT, which belongs to no kind.
         */
        @Nullable public final Kind kind;
        /** Number of nodes this upgrade has in its tree. */
        public final int steps;
        /**
         * Enchantments this upgrade is bound to, parsed from the constructor's names. The list is
         * empty for stat fillers and for unbound upgrades.
         */
        public final List<ResourceLocation> enchantments = new ArrayList<>();
        /**
         * Set only by the stat constructor. fillers treats an upgrade as a stat filler exactly
         * when this is non-null.
         */
        @Nullable public final Stat stat;
        /**
         * The amount per step of the named stat. It is zero for upgrades without a stat.
         */
        public final float perStep;

        /**
         * Builds a plain or enchantment-bound upgrade with no stat.
         */
        Upgrade(@Nullable Kind kind, int steps, String... enchantments) {
            this.kind = kind;
            this.steps = steps;
            for (String enchantment : enchantments) {
                this.enchantments.add(new ResourceLocation(enchantment));
            }
            this.stat = null;
            this.perStep = 0;
        }

        /**
         * Builds a stat filler. Its enchantments list stays empty, so it is never global.
         */
        Upgrade(Kind kind, int steps, Stat stat, float perStep) {
            this.kind = kind;
            this.steps = steps;
            this.stat = stat;
            this.perStep = perStep;
        }

        /**
         * Lower-case constant name; for example, SHIELD_BASH becomes "shield_bash".
         */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** True for enchantment unlocks and upgrades bound to enchantments. */
        public boolean global() {
            // Global upgrades are the ones grid replaces with fillers in placed layouts and remap
            // allows to stay unplaced.
            return this == ENCHANTMENT || !enchantments.isEmpty();
        }
    }

}
