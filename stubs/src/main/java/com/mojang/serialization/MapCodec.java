// Stand-in for DataFixerUpper's MapCodec (the library is not available here).
package com.mojang.serialization;

import java.util.function.Supplier;

/** Encodes a value as fields of a map; here only unit codecs (blocks' codecs) exist and nothing decodes through them. */
public final class MapCodec<A> {
    private final Supplier<A> value;

    private MapCodec(Supplier<A> value) {
        this.value = value;
    }

    /** A codec without fields that always decodes to {@code value}'s result. */
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>(value);
    }
}
