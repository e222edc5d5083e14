// Stand-in for Minecraft's CompoundTag: the game is not served here.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Named tags. Missing keys (or keys of another type) read as 0, false, "", an empty array or compound. */
public final class CompoundTag implements Tag {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    /**
     * Keys keep insertion order in this stub, so getAllKeys, writing and toString follow it; the
     * game's CompoundTag uses a hash map, and its text form sorts the keys.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Tag put(String key, Tag tag) {
        // A null tag throws NullPointerException here; the game throws IllegalArgumentException.
        return tags.put(key, Objects.requireNonNull(tag, "Null tag for " + key));
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, ByteTag.valueOf(value));
    }

    public void putIntArray(String key, int[] value) {
        put(key, new IntArrayTag(value));
    }

    public void putUUID(String key, UUID id) {
        put(key, NbtUtils.createUUID(id));
    }

    public boolean hasUUID(String key) {
        return get(key) instanceof IntArrayTag array && array.getAsIntArray().length == 4;
    }

    public UUID getUUID(String key) {
        return NbtUtils.loadUUID(get(key));
    }

    public String getString(String key) {
        return get(key) instanceof StringTag s ? s.value() : "";
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public boolean getBoolean(String key) {
        return number(key).byteValue() != 0;
    }

    public int[] getIntArray(String key) {
        return get(key) instanceof IntArrayTag array ? array.getAsIntArray() : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    /** The stored list, or a new empty one when missing or when its elements are of another type. */
    public ListTag getList(String key, int type) {
        if (get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) {
            return list;
        }
        return new ListTag();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    private Number number(String key) {
        return switch (get(key)) {
            case ByteTag t -> t.value();
            case IntTag t -> t.value();
            case LongTag t -> t.value();
            // Only byte, int and long tags exist in this stub; the game also reads short, float
            // and double tags as numbers.
            case null, default -> 0;
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.entrySet().stream()
                .map(e -> (PLAIN_KEY.matcher(e.getKey()).matches() ? e.getKey() : StringTag.valueOf(e.getKey()))
                        + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
