// Stand-in for DataFixerUpper's Codec: DataFixerUpper is not served here.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** Decodes values from a serialized form and encodes them back (item components are saved so). */
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    Codec<Integer> INT = new Codec<>() {
        @Override
        public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }
   
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer value) {
            return DataResult.success(ops.createNumeric(value));
        }
    };
    Codec<Double> DOUBLE = new Codec<>() {
        @Override
        public <T> DataResult<Double> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::doubleValue);
        }
   
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Double value) {
            return DataResult.success(ops.createNumeric(value));
        }
    };
    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
   
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) {
            return DataResult.success(ops.createString(value));
        }
    };
    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
   
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) {
            return DataResult.success(ops.createBoolean(value));
        }
    };

    /** A list; every bad element is reported with its index. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<T> items = stream.toList();
                    List<A> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        int index = i;
                        element.parse(ops, items.get(i)).resultOrPartial(e -> errors.add("[" + index + "]: " + e))
                                .ifPresent(out::add);
                    }
                    // If any element is bad, the good ones are dropped along with the error;
                    // DataFixerUpper keeps them as a partial result.
                    return errors.isEmpty() ? DataResult.success(List.copyOf(out))
                            : DataResult.error(() -> String.join("; ", errors));
                });
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> out = new ArrayList<>();
                for (A item : value) {
                    DataResult<T> encoded = element.encodeStart(ops, item);
                    if (encoded.result().isEmpty()) return encoded;
                    out.add(encoded.result().get());
                }
                return DataResult.success(ops.createList(out.stream()));
            }
        };
    }

    /** A map read from an object: each key goes through keyCodec as a string, each value through valueCodec. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    map.forEach((name, value) -> {
                        Optional<K> key = keyCodec.parse(ops, ops.createString(name)).resultOrPartial(errors::add);
                        Optional<V> parsed = valueCodec.parse(ops, value).resultOrPartial(e -> errors.add(name + ": " + e));
                        if (key.isPresent() && parsed.isPresent()) {
                            out.put(key.get(), parsed.get());
                        }
                    });
                    return errors.isEmpty() ? DataResult.success(Collections.unmodifiableMap(out))
                            : DataResult.error(() -> String.join("; ", errors));
                });
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> value) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> entry : value.entrySet()) {
                    Optional<String> key = keyCodec.encodeStart(ops, entry.getKey()).flatMap(ops::getStringValue).result();
                    Optional<T> encoded = valueCodec.encodeStart(ops, entry.getValue()).result();
                    if (key.isEmpty() || encoded.isEmpty()) return DataResult.error(() -> "Cannot encode " + entry);
                    out.put(key.get(), encoded.get());
                }
                return DataResult.success(ops.createMap(out));
            }
        };
    }

    /** A required field: missing gives "No key name in ...", a bad value "name: message". */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error(() -> "No key " + name + " in " + input);
                }
                return codec.parse(ops, value).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> void encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                codec.encodeStart(ops, value).result().ifPresent(encoded -> out.put(name, encoded));
            }
        };
    }

    /** An optional field: missing gives empty; present but invalid is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(Optional.empty());
                }
                return codec.parse(ops, value).<Optional<A>>map(Optional::of).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> void encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) {
                value.flatMap(present -> codec.encodeStart(ops, present).result()).ifPresent(encoded -> out.put(name, encoded));
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> optional = optionalFieldOf(name);
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return optional.decode(ops, input).map(value -> value.orElse(defaultValue));
            }

            @Override
            public <T> void encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                // The field is written even when the value equals the default; DataFixerUpper
                // leaves it out in that case.
                optional.encode(Optional.ofNullable(value), ops, out);
            }
        };
    }
}
