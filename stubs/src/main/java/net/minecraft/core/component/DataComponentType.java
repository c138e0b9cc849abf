// Stand-in for Minecraft's DataComponentType (the game is not available here).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** A kind of item stack component, with how it is saved ({@link #codec()}). */
public interface DataComponentType<T> {
    /** Null when the component is not saved. */
    Codec<T> codec();

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /** Builds a component type. */
    class Builder<T> {
        private Codec<T> codec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        /** Nothing here sends components through their stream codec, so it is not kept. */
        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            return this;
        }

        public DataComponentType<T> build() {
            return new Simple<>(codec);
        }
    }

    /** The built type. */
    class Simple<T> implements DataComponentType<T> {
        private final Codec<T> codec;

        Simple(Codec<T> codec) {
            this.codec = codec;
        }

        @Override
        public Codec<T> codec() {
            return codec;
        }

        @Override
        public String toString() {
            return "DataComponentType[" + net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this) + "]";
        }
    }
}
