// Stand-in for Minecraft's ItemStack: the game is not served here.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

/** An item, a count and data components; persistent components are saved through their codec. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void shrink(int amount) { count -= amount; }

    public void grow(int amount) { count += amount; }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    /**
     * The game reads this from the stack's max stack size component, but here it is always the
     * item's own limit.
     */
    public int getMaxStackSize() { return getItem().getMaxStackSize(); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** Same item and the same components, so the two can share a slot. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    /**
     * Copying an empty stack gives EMPTY in the game, but here it gives a new empty stack.
     */
    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** {id, count, components: {id: json text}}. */
    public Tag save(HolderLookup.Provider registries) {
        // The game refuses to encode an empty stack and writes components as NBT values, not JSON
        // text.
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        CompoundTag saved = new CompoundTag();
        components.forEach((type, value) -> {
            if (type.codec() != null) saved.putString(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(),
                    encode(type, value));
        });
        if (!saved.isEmpty()) tag.put("components", saved);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> String encode(DataComponentType<T> type, Object value) {
        return type.codec().encodeStart(JsonOps.INSTANCE, (T) value).getOrThrow().toString();
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound)) return Optional.empty();
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(compound.getString("id"))),
                compound.getInt("count"));
        CompoundTag saved = compound.getCompound("components");
        for (String key : saved.getAllKeys()) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type != null && type.codec() != null) decodeInto(stack, type, saved.getString(key));
        }
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack);
    }

    private static <T> void decodeInto(ItemStack stack, DataComponentType<T> type, String json) {
        type.codec().parse(JsonOps.INSTANCE, com.google.gson.JsonParser.parseString(json))
                .result().ifPresent(value -> stack.set(type, value));
    }

    @Override
    public String toString() {
        // The game prints only the count and the item, but this stub adds the component values.
        return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components.values());
    }
}
