// Stand-in for DataFixerUpper's DynamicOps: DataFixerUpper is not served here.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/** Reads and writes a serialized form. */
public interface DynamicOps<T> {
    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /** The entries of a map/object by key, in order; null values are left out (read as absent). */
    DataResult<Map<String, T>> getMap(T input);

    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    T createMap(Map<String, T> values);
}
