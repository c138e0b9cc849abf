/*
 * Registers the built-in energy resource and every built-in requirement type id with the API,
 * pairing each id with the parser that builds its requirements from JSON. The "resource" and
 * "energy" ids go through ResourceRequirement.parse in continuous mode and ignore the consume
 * default. "resource" passes no fixed resource id, while "energy" fixes it to the energy resource
 * registered at the start of register.
 */
package dev.brarorel.researchit.research.requirement;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.api.ResearchItAPI;
import dev.brarorel.researchit.api.requirement.RequirementType;

/**
 * Central registration for every built-in requirement type and resource, so a
 * research JSON can reference any of these by id.
 */
public final class BuiltinRequirements {

    private BuiltinRequirements() {}

    /**
     * Shared by the resource registration and the "energy" shorthand, so both resolve to the same
     * resource id.
     */
    public static final String ENERGY_RESOURCE = "energy";

    /**
     * Each registration pairs an id made by ResearchIt.id with a parse method whose signature
     * takes the type, the JSON object and a default consume flag.
     */
    public static void register() {
        // --- resources ---
        ResearchItAPI.registerResource(ResearchIt.id(ENERGY_RESOURCE), new EnergyResource());

        // --- requirement types ---
        ResearchItAPI.registerRequirementType(RequirementType.of(ResearchIt.id("item"), ItemRequirement::parse));
        ResearchItAPI.registerRequirementType(RequirementType.of(ResearchIt.id("fluid"), FluidRequirement::parse));
        ResearchItAPI.registerRequirementType(RequirementType.of(ResearchIt.id("xp"), XpRequirement::parse));
        ResearchItAPI.registerRequirementType(RequirementType.of(ResearchIt.id("block"), BlockRequirement::parse));
        ResearchItAPI.registerRequirementType(RequirementType.of(ResearchIt.id("entity"), EntityRequirement::parse));
        ResearchItAPI.registerRequirementType(RequirementType.of(ResearchIt.id("advancement"), AdvancementRequirement::parse));
        ResearchItAPI.registerRequirementType(RequirementType.of(ResearchIt.id("research"), ResearchRequirement::parse));
        // "world", "dimension" and "biome" share one parser. Each still gets its own
        // RequirementType, which the parser receives as its first argument.
        ResearchItAPI.registerRequirementType(RequirementType.of(ResearchIt.id("world"), WorldRequirement::parse));
        ResearchItAPI.registerRequirementType(RequirementType.of(ResearchIt.id("dimension"), WorldRequirement::parse));
        ResearchItAPI.registerRequirementType(RequirementType.of(ResearchIt.id("biome"), WorldRequirement::parse));
        // generic requirement for any registered resource
        ResearchItAPI.registerRequirementType(RequirementType.of(ResearchIt.id("resource"),
                (type, json, consume) -> ResourceRequirement.parse(type, json, null, ResourceRequirement.Mode.CONTINUOUS)));
        // and a shorthand for the energy resource
        ResearchItAPI.registerRequirementType(RequirementType.of(ResearchIt.id("energy"),
                (type, json, consume) -> ResourceRequirement.parse(type, json,
                        ResearchIt.id(ENERGY_RESOURCE), ResourceRequirement.Mode.CONTINUOUS)));
    }
}
