// Stand-in for DataFixerUpper's Codec (the library is not available here).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Encodes and decodes values of {@code A} to and from any {@link DynamicOps} format. */
public interface Codec<A> extends Encoder<A>, Decoder<A> {
    /** A codec from two plain functions over the format. */
    interface Simple<A> {
        <T> DataResult<A> read(DynamicOps<T> ops, T input);

        <T> T write(DynamicOps<T> ops, A value);
    }

    static <A> Codec<A> simple(Simple<A> s, String name) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return s.read(ops, input).map(a -> Pair.of(a, ops.empty()));
            }

            @Override
            public <T> DataResult<T> encode(A value, DynamicOps<T> ops, T prefix) {
                // Rejects null with an error and ignores prefix. DataFixerUpper's primitive codecs
                // merge the written value into prefix with mergeToPrimitive.
                if (value == null) {
                    return DataResult.error(() -> "Cannot encode null " + name);
                }
                return DataResult.success(s.write(ops, value));
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    Codec<Integer> INT = simple(new Simple<>() {
        @Override
        public <T> DataResult<Integer> read(DynamicOps<T> ops, T in) {
            return ops.getNumberValue(in).map(Number::intValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Integer v) {
            return ops.createInt(v);
        }
    }, "Int");
    Codec<String> STRING = simple(new Simple<>() {
        @Override
        public <T> DataResult<String> read(DynamicOps<T> ops, T in) {
            return ops.getStringValue(in);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, String v) {
            return ops.createString(v);
        }
    }, "String");

    static <E> Codec<List<E>> list(Codec<E> element) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    // The decoded list here is a mutable ArrayList, and the pair's second item is
                    // the whole input. DataFixerUpper's list codec returns an immutable list and
                    // puts the elements that failed to decode, as a list in the format, in that
                    // slot.
                    List<E> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(t -> element.parse(ops, t)
                            .ifSuccess(out::add).ifError(e -> errors.add(e.message())));
                    if (!errors.isEmpty()) {
                        return DataResult.error(() -> String.join("; ", errors), Pair.of(List.copyOf(out), input));
                    }
                    return DataResult.success(Pair.of(out, input));
                });
            }

            @Override
            public <T> DataResult<T> encode(List<E> value, DynamicOps<T> ops, T prefix) {
                // Ignores prefix and stops at the first element that fails, dropping the elements
                // already encoded. DataFixerUpper's list codec appends to prefix through a list
                // builder and gathers the errors of every failing element.
                List<T> out = new ArrayList<>();
                for (E e : value) {
                    DataResult<T> r = element.encodeStart(ops, e);
                    if (r.isError()) {
                        return DataResult.error(r.error().get().messageSupplier());
                    }
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }
        };
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst())
                        .map(s -> Pair.of((S) s, p.getSecond())));
            }

            @Override
            public <T> DataResult<T> encode(S value, DynamicOps<T> ops, T prefix) {
                return from.apply(value).flatMap(a -> self.encode((A) a, ops, prefix));
            }
        };
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }
}
