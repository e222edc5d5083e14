// Stand-in for Minecraft's FriendlyByteBuf: the game is not served here. Wraps a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/**
 * Unlike Minecraft's FriendlyByteBuf, which is itself a netty ByteBuf, this one only wraps one and
 * exposes a few of its methods.
 */
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** 7 bits a byte, low bits first; the top bit marks that another byte follows. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /** VarInt byte length, then the UTF-8 bytes. */
    public FriendlyByteBuf writeUtf(String value) {
        if (value.length() > MAX_STRING_LENGTH) {
            // This stub throws IllegalArgumentException here, where Minecraft throws netty's
            // EncoderException.
            throw new IllegalArgumentException("String too big (" + value.length() + " > " + MAX_STRING_LENGTH + " chars)");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        int n = readVarInt();
        if (n < 0 || n > MAX_STRING_LENGTH * 3 || n > source.readableBytes()) {
            // This stub throws IllegalStateException here and below, where Minecraft throws
            // netty's DecoderException.
            throw new IllegalStateException("Bad string length " + n + " (" + source.readableBytes() + " bytes left)");
        }
        String value = source.readCharSequence(n, StandardCharsets.UTF_8).toString();
        if (value.length() > MAX_STRING_LENGTH) {
            throw new IllegalStateException("String too long (" + value.length() + " > " + MAX_STRING_LENGTH + " chars)");
        }
        return value;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public int readableBytes() {
        return source.readableBytes();
    }
}
