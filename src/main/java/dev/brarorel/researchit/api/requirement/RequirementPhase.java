package dev.brarorel.researchit.api.requirement;

/**
 * When a requirement participates in the research cycle.
 */
public enum RequirementPhase {
    /**
     * Every requirement reports exactly one of these from phase().
     */
    UPFRONT,
    CONTINUOUS,
    SUSTAINED,
    CONDITION
}
