// Stand-in for DataFixerUpper's DataResult: DataFixerUpper is not served here.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/** A decoded value or an error message (no partial results are produced here). */
public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // Calls the supplier at once; DataFixerUpper defers the call until the message is read.
        return new DataResult<>(null, message.get());
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
        return message == null ? success(function.apply(value)) : new DataResult<>(null, message);
    }

    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> function) {
        return message == null ? function.apply(value) : new DataResult<>(null, message);
    }

    public DataResult<R> mapError(UnaryOperator<String> function) {
        return message == null ? this : new DataResult<>(null, function.apply(message));
    }

    public Optional<R> result() {
        return Optional.ofNullable(message == null ? value : null);
    }

    public R getOrThrow() {
        if (message != null) throw new IllegalStateException(message);
        return value;
    }

    /** On error, hands the message to onError and returns empty. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        // Always empty on error, since no partial value is kept; DataFixerUpper returns any
        // partial value.
        if (message != null) {
            onError.accept(message);
            return Optional.empty();
        }
        return Optional.ofNullable(value);
    }
}
