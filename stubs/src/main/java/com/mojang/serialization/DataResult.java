// Stand-in for DataFixerUpper's DataResult (the library is not available here).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** The result of encoding or decoding: a value, or an error message (with an optional partial value). */
public final class DataResult<R> {
    /**
     * Has no lifecycle. In DataFixerUpper, both success and error results also carry one.
     */
    private final R value;
    private final boolean success;
    private final Supplier<String> message;

    private DataResult(R value, boolean success, Supplier<String> message) {
        this.value = value;
        this.success = success;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, true, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, false, message);
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(partial, false, message);
    }

    public boolean isError() {
        return !success;
    }

    public Optional<R> result() {
        return success ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return success ? Optional.empty() : Optional.of(new Error<>(message, value));
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (!success) {
            throw exception.apply(message.get());
        }
        return value;
    }

    public DataResult<R> ifSuccess(Consumer<? super R> action) {
        if (success) {
            action.accept(value);
        }
        return this;
    }

    public DataResult<R> ifError(Consumer<? super Error<R>> action) {
        if (!success) {
            action.accept(new Error<>(message, value));
        }
        return this;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        if (success) {
            return success(f.apply(value));
        }
        return new DataResult<>(value == null ? null : f.apply(value), false, message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        if (success) {
            return f.apply(value);
        }
        if (value != null) {
            DataResult<T> next = f.apply(value);
            Supplier<String> msg = next.success ? message : () -> message.get() + "; " + next.message.get();
            return new DataResult<>(next.value, false, msg);
        }
        return new DataResult<>(null, false, message);
    }

    @Override
    public String toString() {
        return success ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message.get() + "']";
    }

    /** The error side of a result. */
    public static final class Error<R> {
        private final Supplier<String> message;
        /**
         * Stored but never exposed. DataFixerUpper's error returns it through partialValue().
         */
        private final R partial;

        Error(Supplier<String> message, R partial) {
            this.message = message;
            this.partial = partial;
        }

        public String message() {
            return message.get();
        }

        public Supplier<String> messageSupplier() {
            return message;
        }
    }
}
