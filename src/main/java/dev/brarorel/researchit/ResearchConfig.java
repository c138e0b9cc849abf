/*
 * Declares the mod's two configuration specs: a common one for research rules, the Research
 * Station area and content locking, and a client one for display and JEI options. Both are built
 * once in the static initializer, which assigns every public value handle, so the handles are
 * ready as soon as the class loads. Code elsewhere keeps these handles and reads their current
 * values after the mod loader has loaded the config files. Each push and pop pair groups the
 * following keys under one named section of the common file.
 */
package dev.brarorel.researchit;

import dev.brarorel.researchit.api.ResearchScope;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static spec and value handles; the private constructor keeps it from being
 * instantiated.
 */
public final class ResearchConfig
{
    /**
     * Built from builder b and registered as the common config by the mod's constructor.
     */
    public static final ModConfigSpec COMMON_SPEC;
    /**
     * Built from builder c and registered as the client config, so these values live in a separate
     * per-client file.
     */
    public static final ModConfigSpec CLIENT_SPEC;

    // --- Research behaviour ---
    public static final ModConfigSpec.EnumValue<ResearchScope> DEFAULT_SCOPE;
    /**
     * When true, items, fluids and XP already consumed by a cancelled research in progress are
     * returned.
     */
    public static final ModConfigSpec.BooleanValue REFUND_ON_CANCEL;
    public static final ModConfigSpec.BooleanValue ANNOUNCE_COMPLETIONS;
    /**
     * Defaults to false, so joining a team does not carry research over unless enabled.
     */
    public static final ModConfigSpec.BooleanValue MERGE_RESEARCH_ON_TEAM_JOIN;
    /**
     * Kept within 0.01 to 1000 by defineInRange; for example, 2.0 halves research time and 0.5
     * doubles it.
     */
    public static final ModConfigSpec.DoubleValue RESEARCH_SPEED_MULTIPLIER;

    // --- Research station ---
    public static final ModConfigSpec.IntValue STATION_RADIUS;
    /**
     * Half-height of the scanned area, kept apart from the horizontal radius so the area can be
     * flatter than it is wide.
     */
    public static final ModConfigSpec.IntValue STATION_VERTICAL_RADIUS;
    /**
     * Accepts values from 1,000 up to Integer.MAX_VALUE FE, with a default of 1,000,000.
     */
    public static final ModConfigSpec.IntValue STATION_ENERGY_CAPACITY;
    public static final ModConfigSpec.IntValue STATION_ENERGY_INPUT;
    public static final ModConfigSpec.IntValue STATION_FLUID_CAPACITY;
    public static final ModConfigSpec.BooleanValue PULL_ENERGY_FROM_AREA;
    /**
     * Paired with PULL_ENERGY_FROM_AREA, so energy and fluids can be toggled separately.
     */
    public static final ModConfigSpec.BooleanValue PULL_FLUIDS_FROM_AREA;

    // --- Locking ---
    public static final ModConfigSpec.BooleanValue LOCKING_ENABLED;
    public static final ModConfigSpec.BooleanValue LOCK_CRAFTING;
    public static final ModConfigSpec.BooleanValue LOCK_ITEM_USE;
    public static final ModConfigSpec.BooleanValue LOCK_BLOCK_PLACEMENT;
    public static final ModConfigSpec.BooleanValue LOCK_BLOCK_INTERACTION;
    public static final ModConfigSpec.BooleanValue LOCK_BLOCK_BREAKING;
    public static final ModConfigSpec.BooleanValue LOCK_ATTACKING_WITH_ITEMS;
    public static final ModConfigSpec.BooleanValue LOCK_ARMOR;
    public static final ModConfigSpec.BooleanValue LOCK_ENTITY_INTERACTION;
    public static final ModConfigSpec.BooleanValue LOCK_PICKUP;
    public static final ModConfigSpec.BooleanValue LOCK_COMMANDS;
    public static final ModConfigSpec.BooleanValue LOCK_DIMENSIONS;
    /**
     * When true, creative players are exempt from every lock listed above.
     */
    public static final ModConfigSpec.BooleanValue CREATIVE_BYPASS;

    // --- Machines & containers ---
    public static final ModConfigSpec.BooleanValue MACHINE_RECIPE_LOCK;
    /**
     * Applies only while MACHINE_RECIPE_LOCK filters recipe lookups, narrowing unowned machines to
     * GLOBAL research.
     */
    public static final ModConfigSpec.BooleanValue UNOWNED_MACHINES_LOCKED;
    /**
     * Stronger than LOCK_PICKUP: it also blocks taking locked items out of slots and ejects them
     * from inventories.
     */
    public static final ModConfigSpec.BooleanValue STRICT_OBTAIN;

    // --- Editor ---
    public static final ModConfigSpec.ConfigValue<String> EDITOR_NAMESPACE;

    // --- Client ---
    public static final ModConfigSpec.BooleanValue SHOW_LOCK_OVERLAY;
    public static final ModConfigSpec.BooleanValue SHOW_LOCK_TOOLTIP;
    public static final ModConfigSpec.BooleanValue JEI_HIDE_LOCKED_RECIPES;
    public static final ModConfigSpec.BooleanValue JEI_HIDE_LOCKED_ITEMS;
    public static final ModConfigSpec.BooleanValue JEI_HIDE_ALL_LOCKED;
    public static final ModConfigSpec.BooleanValue JEI_SHOW_HIDE_BUTTON;
    public static final ModConfigSpec.BooleanValue SHOW_DISCOVERY_TOASTS;
    public static final ModConfigSpec.BooleanValue STATION_PARTICLES;

    /**
     * Each define call runs inside the open section, so the order of push, define and pop calls
     * sets each key's path, for example research.defaultScope or station.scanRadius.
     */
    static
    {
        // Builder for the common spec; its first section is pushed as "research".
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Research behaviour").push("research");
        // The enum default is TEAM; the file can set any ResearchScope constant, and the comment
        // describes PLAYER, TEAM and GLOBAL.
        DEFAULT_SCOPE = b.comment("Scope used by research files that do not specify one.",
                        "PLAYER: only the researcher unlocks it. TEAM: the researcher's whole team (FTB Teams party, or vanilla scoreboard team)."
                      + " GLOBAL: everyone on the server.")
                .defineEnum("defaultScope", ResearchScope.TEAM);
        REFUND_ON_CANCEL = b.comment("Return consumed items/fluids/xp when a research in progress is cancelled.")
                .define("refundOnCancel", true);
        ANNOUNCE_COMPLETIONS = b.comment("Send a chat message to the affected players when a research completes.")
                .define("announceCompletions", true);
        MERGE_RESEARCH_ON_TEAM_JOIN = b.comment("When a player joins a team, copy their previous team's research into the new team.")
                .define("mergeResearchOnTeamJoin", false);
        RESEARCH_SPEED_MULTIPLIER = b.comment("Global research speed multiplier (2.0 = research takes half the time).")
                .defineInRange("researchSpeedMultiplier", 1.0D, 0.01D, 1000.0D);
        // Closes the "research" section so the station keys that follow are not nested inside it.
        b.pop();

        b.comment("Research Station").push("station");
        // Range 1 to 24 blocks; the default of 6 scans six blocks out on each horizontal side of
        // the station.
        STATION_RADIUS = b.comment("Horizontal radius (in blocks) scanned around the Research Station for blocks, pedestals, tanks, energy and entities.")
                .defineInRange("scanRadius", 6, 1, 24);
        STATION_VERTICAL_RADIUS = b.comment("Vertical radius (in blocks) of the research area.")
                .defineInRange("scanVerticalRadius", 3, 1, 16);
        // Unlike its neighbours, this value is defined without a comment, so no description is
        // written for it in the file.
        STATION_ENERGY_CAPACITY = b.defineInRange("energyCapacity", 1_000_000, 1_000, Integer.MAX_VALUE);
        STATION_ENERGY_INPUT = b.comment("Max FE/t the station accepts from cables.")
                .defineInRange("energyInputRate", 20_000, 1, Integer.MAX_VALUE);
        STATION_FLUID_CAPACITY = b.comment("Internal tank capacity in mB.")
                .defineInRange("fluidCapacity", 32_000, 1_000, Integer.MAX_VALUE);
        PULL_ENERGY_FROM_AREA = b.comment("Allow research to drain FE from energy storages (batteries, cells...) inside the research area.")
                .define("pullEnergyFromArea", true);
        PULL_FLUIDS_FROM_AREA = b.comment("Allow research to drain fluids from tanks inside the research area.")
                .define("pullFluidsFromArea", true);
        b.pop();

        // Only the section comment notes that these rules are enforced server-side; ENABLED below
        // is the master switch over the individual lock flags.
        b.comment("Content locking. Everything here is enforced server-side.").push("locking");
        LOCKING_ENABLED = b.comment("Master switch for all content locking.").define("enabled", true);
        LOCK_CRAFTING = b.comment("Locked items cannot be crafted and locked recipes produce nothing.").define("crafting", true);
        LOCK_ITEM_USE = b.comment("Locked items cannot be used (right click).").define("itemUse", true);
        LOCK_BLOCK_PLACEMENT = b.comment("Locked blocks cannot be placed.").define("blockPlacement", true);
        LOCK_BLOCK_INTERACTION = b.comment("Locked blocks (machines, etc) cannot be opened/used.").define("blockInteraction", true);
        LOCK_BLOCK_BREAKING = b.comment("Locked blocks cannot be broken.").define("blockBreaking", false);
        LOCK_ATTACKING_WITH_ITEMS = b.comment("Locked weapons/tools cannot be used to attack or mine.").define("toolsAndWeapons", true);
        LOCK_ARMOR = b.comment("Locked armor is unequipped automatically.").define("armor", true);
        LOCK_ENTITY_INTERACTION = b.comment("Locked entities cannot be interacted with or ridden.").define("entityInteraction", true);
        LOCK_PICKUP = b.comment("Locked items cannot be picked up from the ground.").define("itemPickup", false);
        LOCK_COMMANDS = b.comment("Commands unlocked by research are blocked until researched.").define("commands", true);
        LOCK_DIMENSIONS = b.comment("Dimensions unlocked by research cannot be entered until researched.").define("dimensions", true);
        CREATIVE_BYPASS = b.comment("Players in creative mode ignore all locks.").define("creativeBypass", true);
        // Still inside the "locking" section, so these machine and container flags are saved under
        // locking rather than a section of their own.
        MACHINE_RECIPE_LOCK = b.comment("Recipes of locked items are filtered out of every recipe lookup made on behalf of a player or a machine,",
                        "so crafting tables, auto crafters, furnaces and machines from ANY mod cannot produce locked items.",
                        "Machines use the research of their owner (the player who placed them, or first used them).")
                .define("machineRecipeLock", true);
        UNOWNED_MACHINES_LOCKED = b.comment("Machines without an owner (placed before Research It was installed, or by other machines)",
                        "can only craft items unlocked by GLOBAL research. Right-clicking a machine claims it.")
                .define("unownedMachinesLocked", true);
        STRICT_OBTAIN = b.comment("Locked items can never be obtained: they cannot be taken out of any container or machine slot,",
                        "cannot be picked up, and are ejected from the inventory if a mod or command puts them there.")
                .define("strictObtain", true);
        // Closes "locking" before the editor section opens.
        b.pop();

        b.comment("In-game research editor").push("editor");
        // Default namespace is "custom"; research made in the editor is placed under this
        // namespace.
        EDITOR_NAMESPACE = b.comment("Namespace used for research created with the in-game editor.")
                .define("namespace", "custom");
        b.pop();

        // Must run after every common define call; values defined on b afterwards would not belong
        // to COMMON_SPEC.
        COMMON_SPEC = b.build();

        // Separate builder so client-only options never enter the common spec; nothing is pushed,
        // so these keys stay at the top level of the client file.
        ModConfigSpec.Builder c = new ModConfigSpec.Builder();
        SHOW_LOCK_OVERLAY = c.comment("Draw a small lock over locked items in inventories and JEI.").define("lockOverlay", true);
        SHOW_LOCK_TOOLTIP = c.comment("Show which research is required on locked item tooltips.").define("lockTooltip", true);
        JEI_HIDE_LOCKED_RECIPES = c.comment("Replace the recipes of locked items in JEI with a Research Required page.").define("jeiHideLockedRecipes", true);
        JEI_HIDE_LOCKED_ITEMS = c.comment("Completely hide locked items from the JEI ingredient list.").define("jeiHideLockedItems", false);
        // The lock button next to JEI's config button toggles this value; hiding also covers
        // recipes that need locked inputs and categories whose machines are all locked.
        JEI_HIDE_ALL_LOCKED = c.comment("\"Hide everything locked\" mode (toggled with the lock button next to JEI's config button).",
                        "Hides every locked item, every recipe that makes or needs something locked, and every recipe category whose machines are all locked.")
                .define("jeiHideAllLocked", false);
        JEI_SHOW_HIDE_BUTTON = c.comment("Show the \"hide everything locked\" toggle button next to JEI's config button.").define("jeiHideButton", true);
        SHOW_DISCOVERY_TOASTS = c.comment("Show a toast when new research becomes available.").define("discoveryToasts", true);
        STATION_PARTICLES = c.comment("Render Research Station particles.").define("stationParticles", true);
        // Last step of the initializer; every client value above is defined on c before this
        // build.
        CLIENT_SPEC = c.build();
    }

    /**
     * Only a private constructor; all state is static.
     */
    private ResearchConfig() {}
}
