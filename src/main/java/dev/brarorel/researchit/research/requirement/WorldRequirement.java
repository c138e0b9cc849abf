/*
 * Gates a research on the environment at the station block, with every condition optional. parse
 * reads each condition from JSON, leaves absent ones null and picks a display icon from them.
 * check tests each set condition in turn and returns UNMET at the first one that fails, or MET
 * when all pass or none are set. describe lists the same set conditions, joined by commas.
 */
package dev.brarorel.researchit.research.requirement;

import com.google.gson.JsonObject;

import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.requirement.RequirementPhase;
import dev.brarorel.researchit.api.requirement.RequirementStatus;
import dev.brarorel.researchit.api.requirement.RequirementType;
import dev.brarorel.researchit.api.requirement.ResearchContext;
import dev.brarorel.researchit.research.JsonUtil;
import dev.brarorel.researchit.research.ResearchParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;

import org.jetbrains.annotations.Nullable;

/**
 * Environmental condition at the station: dimension, biome or biome tag, time of day, weather,
 * height range and open sky. Purely a gate; it consumes nothing.
 */
public final class WorldRequirement implements Requirement {

    private final RequirementType type;
    @Nullable
    private final ResourceLocation dimension;
    @Nullable
    private final ResourceLocation biome;
    @Nullable
    private final TagKey<Biome> biomeTag;
    @Nullable
    private final String time;      // "day" | "night"
    @Nullable
    private final String weather;   // "clear" | "rain" | "thunder"
    /**
     * These are inclusive bounds on the station's Y coordinate; null means no bound on that side.
     */
    @Nullable
    private final Integer minY;
    @Nullable
    private final Integer maxY;
    /**
     * When true, the block above the station must see the sky.
     */
    private final boolean sky;
    /**
     * Fixed at parse time, either from the JSON 'icon' or chosen from the conditions.
     */
    private final ItemStack icon;

    public WorldRequirement(RequirementType type, @Nullable ResourceLocation dimension,
                            @Nullable ResourceLocation biome,
                            @Nullable TagKey<Biome> biomeTag,
                            @Nullable String time, @Nullable String weather,
                            @Nullable Integer minY, @Nullable Integer maxY, boolean sky, ItemStack icon) {
        this.type = type;
        this.dimension = dimension;
        this.biome = biome;
        this.biomeTag = biomeTag;
        this.time = time;
        this.weather = weather;
        this.minY = minY;
        this.maxY = maxY;
        this.sky = sky;
        this.icon = icon;
    }

    public static WorldRequirement parse(RequirementType type, JsonObject json, boolean defaultConsume) {
        // The dimension id is resolved with minecraft as the namespace argument of JsonUtil.rl.
        ResourceLocation dim = json.has("dimension")
                ? JsonUtil.rl(json.get("dimension").getAsString(), "minecraft") : null;
        ResourceLocation biome = null;
        TagKey<Biome> biomeTag = null;
        if (json.has("biome")) {
            String b = json.get("biome").getAsString();
            // A leading '#' makes the value a biome tag and anything else a single biome, so parse
            // sets at most one of the two.
            if (b.startsWith("#"))
                biomeTag = TagKey.create(Registries.BIOME, JsonUtil.rl(b, "minecraft"));
            else biome = JsonUtil.rl(b, "minecraft");
        }
        // Time and weather are lowercased so that 'Night' still matches the 'night' tests in check
        // and the translation keys in describe.
        String time = json.has("time") ? json.get("time").getAsString().toLowerCase(Locale.ROOT) : null;
        String weather = json.has("weather")
                ? json.get("weather").getAsString().toLowerCase(Locale.ROOT) : null;
        // The Y bounds are boxed so that an absent key stays null rather than becoming 0.
        Integer minY = json.has("min_y") ? json.get("min_y").getAsInt() : null;
        Integer maxY = json.has("max_y") ? json.get("max_y").getAsInt() : null;
        boolean sky = JsonUtil.getBool(json, "sky", false);
        ItemStack icon;
        // The first match wins: an explicit icon, then netherrack for a dimension path containing
        // 'nether', then end stone for one containing 'end' (such as the_end). After that come a
        // clock for night, a lightning rod for any weather, grass for a biome or tag, and a
        // compass otherwise.
        if (json.has("icon"))
            icon = JsonUtil.itemStack(json.get("icon"));
        else if (dim != null && dim.getPath().contains("nether")) icon = new ItemStack(Items.NETHERRACK);
        else if (dim != null && dim.getPath().contains("end")) icon = new ItemStack(Items.END_STONE);
        else if ("night".equals(time)) icon = new ItemStack(Items.CLOCK);
        else if (weather != null) icon = new ItemStack(Items.LIGHTNING_ROD);
        else icon = biome != null || biomeTag != null ? new ItemStack(Items.GRASS_BLOCK) : new ItemStack(Items.COMPASS);
        return new WorldRequirement(type, dim, biome, biomeTag, time, weather, minY, maxY, sky, icon);
    }

    @Override
    public RequirementType type() {
        return type;
    }

    /** The environment has to hold for the whole run. */
    @Override
    public RequirementPhase phase() {
        return RequirementPhase.SUSTAINED;
    }

    @Override
    public boolean consumes() {
        return false;
    }

    @Override
    public RequirementStatus check(ResearchContext ctx) {
        ServerLevel level = ctx.level();
        BlockPos pos = ctx.stationPos();
        // The conditions are checked in a fixed order and the first failure ends the check, so a
        // wrong dimension returns UNMET before the biome is looked up.
        if (dimension != null && !level.dimension().location().equals(dimension))
            return RequirementStatus.UNMET;
        if (biome != null || biomeTag != null) {
            // The biome is sampled only at the station position; if both a tag and a single biome
            // are set, both must match.
            Holder<Biome> b = level.getBiome(pos);
            if (biomeTag != null && !b.is(biomeTag)) return RequirementStatus.UNMET;
            if (biome != null && !b.is(biome)) return RequirementStatus.UNMET;
        }
        if (time != null) {
            // The day time is reduced to its place in a 24000-tick day, and 13000 to 22999 counts
            // as night. A day time of 37000 gives 13000, which is night, while 23000 counts as
            // day.
            long t = level.getDayTime() % 24000L;
            boolean night = t >= 13000 && t < 23000;
            if ("night".equals(time) && !night) return RequirementStatus.UNMET;
            if ("day".equals(time) && night) return RequirementStatus.UNMET;
        }
        if (weather != null) {
            // 'clear' means not raining, 'rain' means raining, 'thunder' means thundering, and any
            // other value sets no condition.
            boolean ok = switch (weather) {
                case "clear" -> !level.isRaining();
                case "rain" -> level.isRaining();
                case "thunder" -> level.isThundering();
                default -> true;
            };
            if (!ok) return RequirementStatus.UNMET;
        }
        // Both bounds are inclusive: with min_y 60, a station at Y 60 passes and one at Y 59
        // fails.
        if (minY != null && pos.getY() < minY) return RequirementStatus.UNMET;
        if (maxY != null && pos.getY() > maxY) return RequirementStatus.UNMET;
        // Sky access is tested one block above the station, not at the station block itself.
        if (sky && !level.canSeeSky(pos.above())) return RequirementStatus.UNMET;
        return RequirementStatus.MET;
    }

    @Override
    public Component describe() {
        // Adds one part for each set condition; a biome tag is shown as '#' plus its id instead of
        // being translated.
        List<Component> parts = new ArrayList<>();
        if (dimension != null)
            parts.add(Component.translatable("researchit.requirement.world.dimension",
                    Component.translatableWithFallback("dimension." + dimension.getNamespace() + "." + dimension.getPath(),
                            ResearchParser.prettify(dimension.getPath()))));
        if (biome != null)
            parts.add(Component.translatable("researchit.requirement.world.biome",
                    Component.translatableWithFallback("biome." + biome.getNamespace() + "." + biome.getPath(),
                            ResearchParser.prettify(biome.getPath()))));
        if (biomeTag != null)
            parts.add(Component.translatable("researchit.requirement.world.biome",
                    Component.literal("#" + biomeTag.location())));
        if (time != null) parts.add(Component.translatable("researchit.requirement.world.time." + time));
        if (weather != null) parts.add(Component.translatable("researchit.requirement.world.weather." + weather));
        if (minY != null) parts.add(Component.translatable("researchit.requirement.world.min_y", minY));
        if (maxY != null) parts.add(Component.translatable("researchit.requirement.world.max_y", maxY));
        if (sky) parts.add(Component.translatable("researchit.requirement.world.sky"));
        // Parts are joined with ', ' and nothing comes before the first, so a requirement with no
        // conditions describes as an empty component.
        MutableComponent out = Component.empty();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) out.append(", ");
            out.append(parts.get(i));
        }
        return out;
    }

    @Override
    public List<ItemStack> icons() {
        return List.of(icon);
    }
}
