// Stand-in for Minecraft's NbtIo: the game is not served here. Writes and reads the NBT binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Only byte, int, long, string, int array, list and compound tags are read or written here; the
 * game's NbtIo also handles short, float, double, byte array and long array tags, while here
 * reading any other type throws IOException.
 */
public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {}

    /** The compound as a root tag with an empty name. */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        writePayload(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        if (in.readByte() != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a compound tag");
        }
        in.readUTF();
        return (CompoundTag) readPayload(Tag.TAG_COMPOUND, in, 0);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        switch (tag) {
            case ByteTag t -> out.writeByte(t.value());
            case IntTag t -> out.writeInt(t.value());
            case LongTag t -> out.writeLong(t.value());
            case StringTag t -> out.writeUTF(t.value());
            case IntArrayTag t -> {
                out.writeInt(t.getAsIntArray().length);
                for (int v : t.getAsIntArray()) {
                    out.writeInt(v);
                }
            }
            case ListTag t -> {
                out.writeByte(t.getElementType());
                out.writeInt(t.size());
                for (Tag element : t) {
                    writePayload(element, out);
                }
            }
            case CompoundTag t -> {
                for (String key : t.getAllKeys()) {
                    Tag value = t.get(key);
                    out.writeByte(value.getId());
                    out.writeUTF(key);
                    writePayload(value, out);
                }
                out.writeByte(0);
            }
            default -> throw new IOException("Cannot write tag " + tag.getClass().getName());
        }
    }

    private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) {
            throw new IOException("NBT nested deeper than " + MAX_DEPTH);
        }
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[length(in)];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int n = length(in);
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) {
                    list.add(readPayload(elementType, in, depth + 1));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    compound.put(key, readPayload(t, in, depth + 1));
                }
                return compound;
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }

    private static int length(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            throw new IOException("Negative length " + n);
        }
        return n;
    }
}
