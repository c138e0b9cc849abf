// Stand-in for DataFixerUpper's DynamicOps (the library is not available here).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** A data format (JSON, NBT, ...) that codecs read from and write to. */
public interface DynamicOps<T> {
    T empty();

    DataResult<Number> getNumberValue(T input);

    T createNumeric(Number value);

    default T createInt(int value) {
        return createNumeric(value);
    }

    DataResult<String> getStringValue(T input);

    T createString(String value);

    DataResult<Stream<T>> getStream(T input);

    T createList(Stream<T> input);
}
