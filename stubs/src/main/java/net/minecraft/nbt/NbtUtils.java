// Stand-in for Minecraft's NbtUtils (UUID and block state helpers): the game is not served here.
package net.minecraft.nbt;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {}

    /** A UUID as four ints, most significant first. */
    public static IntArrayTag createUUID(UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public static UUID loadUUID(Tag tag) {
        if (!(tag instanceof IntArrayTag array) || array.getAsIntArray().length != 4) {
            throw new IllegalArgumentException("Expected a UUID tag (int array of 4), got " + tag);
        }
        int[] a = array.getAsIntArray();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** The block id under "Name" and each property value, in lower case, under "Properties". */
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        CompoundTag properties = new CompoundTag();
        for (Map.Entry<Property<?>, Comparable<?>> entry : state.getValues().entrySet()) {
            // Each value is written as its toString in lower case here; the game writes it through
            // the property's own name for that value.
            properties.putString(entry.getKey().getName(), entry.getValue().toString().toLowerCase(Locale.ROOT));
        }
        if (!properties.isEmpty()) tag.put("Properties", properties);
        return tag;
    }

    /** Air for an unknown block; properties the block lacks, or values it cannot take, are skipped. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        // An id that does not parse gives air in this stub; the game's parse throws on such an id.
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        Block block = id == null ? null
                : blocks.get(ResourceKey.create(Registries.BLOCK, id)).map(Holder.Reference::value).orElse(null);
        if (block == null) return Blocks.AIR.defaultBlockState();
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompound("Properties");
        for (Property<?> property : block.defaultBlockState().getValues().keySet()) {
            if (properties.contains(property.getName())) state = withValue(state, property, properties.getString(property.getName()));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String text) {
        T value = property.parse(text);
        // A value the property cannot take is skipped silently here; the game logs a warning for
        // it.
        return value == null ? state : state.setValue(property, value);
    }
}
