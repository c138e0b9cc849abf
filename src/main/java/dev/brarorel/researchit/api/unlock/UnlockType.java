/*
 * Pairs an unlock id with a JSON parser; `of` builds an anonymous type whose `parse` hands itself
 * and the JSON to the Parser, so each parsed Unlock can be built knowing the type that produced
 * it, and the type prints as its id.
 */
package dev.brarorel.researchit.api.unlock;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public interface UnlockType {
    ResourceLocation id();

    Unlock parse(JsonObject json);

    static UnlockType of(ResourceLocation id, Parser parser) {
        return new UnlockType() {
            @Override public ResourceLocation id() { return id; }
            @Override public Unlock parse(JsonObject json) { return parser.parse(this, json); }
            @Override public String toString() { return id.toString(); }
        };
    }

    @FunctionalInterface
    interface Parser {
        Unlock parse(UnlockType type, JsonObject json);
    }
}
