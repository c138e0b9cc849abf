package dev.brarorel.researchit.api.requirement;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Result of checking one requirement against the current context. Carries a raw
 * amount and a target so progress can be shown.
 */
public record RequirementStatus(boolean met, long current, long needed) {
    public static final RequirementStatus MET = new RequirementStatus(true, 1, 1);
    public static final RequirementStatus UNMET = new RequirementStatus(false, 0, 1);

    /**
     * Met once current reaches needed. For example, of(3, 5) is unmet with fraction 0.6.
     */
    public static RequirementStatus of(long current, long needed) {
        return new RequirementStatus(current >= needed, current, needed);
    }

    public static RequirementStatus of(boolean met) {
        return met ? MET : UNMET;
    }

    /** Capped at 1. */
    public float fraction() {
        // A needed value of zero or less would divide by zero, so the met flag decides instead.
        if (needed <= 0) {
            return met ? 1f : 0f;
        }
        // Only the top is capped: of(8, 5) gives 1.0, but a negative current gives a negative
        // fraction.
        return Math.min(1f, current / (float) needed);
    }

    /**
     * Field order must match read(). Negative longs still encode, taking ten bytes each.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeBoolean(met);
        buf.writeVarLong(current);
        buf.writeVarLong(needed);
    }

    public static RequirementStatus read(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads follow the written order.
        return new RequirementStatus(buf.readBoolean(), buf.readVarLong(), buf.readVarLong());
    }
}
