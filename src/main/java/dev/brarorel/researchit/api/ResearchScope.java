/*
 * Names the three places a research result can be held. Each constant serializes as its lowercase
 * name, and that name also forms the translation key for its display text.
 */
package dev.brarorel.researchit.api;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

public enum ResearchScope implements StringRepresentable {
    PLAYER,
    TEAM,
    GLOBAL;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Component displayName() {
        return Component.translatable("researchit.scope." + getSerializedName());
    }

    /**
     * The name is matched without regard to case, so "Team" gives TEAM. A null or unknown name
     * returns the fallback, because equalsIgnoreCase is false for both.
     */
    public static ResearchScope byName(String name, ResearchScope fallback) {
        for (ResearchScope s : values()) {
            if (s.getSerializedName().equalsIgnoreCase(name)) {
                return s;
            }
        }
        return fallback;
    }
}
