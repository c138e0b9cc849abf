// Stand-in for DataFixerUpper's Decoder (the library is not available here).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

/** Reads a value from a data format. */
public interface Decoder<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }
}
