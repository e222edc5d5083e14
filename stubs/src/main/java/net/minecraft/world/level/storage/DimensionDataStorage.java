// Stand-in for Minecraft's DimensionDataStorage: the game is not served here.
package net.minecraft.world.level.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's saved data by name; save() writes each to bytes that a new storage loads back. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, byte[]> saved;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Map<String, byte[]> saved, HolderLookup.Provider registries) {
        this.saved = saved;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            byte[] bytes = saved.get(name);
            data = bytes == null ? factory.constructor().get() : factory.deserializer().apply(read(bytes), registries);
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every changed (dirty) data set as the game's save file would hold it: {data: ...}; the rest keep their last save. */
    public Map<String, byte[]> save() {
        try {
            for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
                if (!entry.getValue().isDirty()) continue;
                CompoundTag root = new CompoundTag();
                root.put("data", entry.getValue().save(new CompoundTag(), registries));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                NbtIo.write(root, new DataOutputStream(bytes));
                saved.put(entry.getKey(), bytes.toByteArray());
                entry.getValue().setDirty(false);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return new HashMap<>(saved);
    }

    private static CompoundTag read(byte[] bytes) {
        try {
            return NbtIo.read(new DataInputStream(new ByteArrayInputStream(bytes))).getCompound("data");
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
