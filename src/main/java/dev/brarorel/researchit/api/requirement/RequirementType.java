/*
 * Defines a requirement kind, identified by an id, that turns a JSON object into a Requirement.
 * The defaultConsume flag is passed through to the parser unchanged. The of factory builds an
 * instance from an id and a Parser lambda.
 */
package dev.brarorel.researchit.api.requirement;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/**
 * A kind of requirement, registered by namespaced id.
 */
public interface RequirementType {
    ResourceLocation id();

    Requirement parse(JsonObject json, boolean defaultConsume);

    /**
     * The anonymous instance passes itself to the parser, so the Requirement that is built can
     * return this type from type(). Its toString gives the id, which keeps log output readable.
     */
    static RequirementType of(ResourceLocation id, Parser parser) {
        return new RequirementType() {
            @Override
            public ResourceLocation id() {
                return id;
            }

            @Override
            public Requirement parse(JsonObject json, boolean defaultConsume) {
                return parser.parse(this, json, defaultConsume);
            }

            @Override
            public String toString() {
                return id.toString();
            }
        };
    }

    @FunctionalInterface
    interface Parser {
        Requirement parse(RequirementType type, JsonObject json, boolean defaultConsume);
    }
}
