// Stand-in for DataFixerUpper's Encoder (the library is not available here).
package com.mojang.serialization;

/** Writes a value into a data format. */
public interface Encoder<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }
}
