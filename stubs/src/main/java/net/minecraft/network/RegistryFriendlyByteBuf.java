// Stand-in for Minecraft's RegistryFriendlyByteBuf: the game is not served here.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /** No codec here reads registries, so the access is not kept (it may be null). */
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
    }
}
