// Stand-in for Minecraft's ResourceLocation: the game is not served here.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.ResourceLocationException;

/** A namespaced id "namespace:path"; namespace chars [a-z0-9_.-], path chars [a-z0-9_.-/]. */
public final class ResourceLocation implements Comparable<ResourceLocation> {
    /** A string holding a valid id; an invalid one is an error naming the text. */
    public static final Codec<ResourceLocation> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ResourceLocation> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).flatMap(text -> {
                try {
                    return DataResult.success(ResourceLocation.parse(text));
                } catch (ResourceLocationException e) {
                    return DataResult.error(() -> "Not a valid resource location: " + text + " (" + e.getMessage() + ")");
                }
            });
        }
   
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ResourceLocation value) {
            return DataResult.success(ops.createString(value.toString()));
        }
    };

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Throws ResourceLocationException when either part has a character outside its set. */
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!valid(namespace, false)) {
            throw new ResourceLocationException("Invalid character in namespace of id: " + namespace + ":" + path);
        }
        if (!valid(path, true)) {
            throw new ResourceLocationException("Invalid character in path of id: " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    /** "x" reads as "minecraft:x"; throws ResourceLocationException on an invalid id. */
    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        if (colon < 0) {
            return fromNamespaceAndPath("minecraft", id);
        }
        String namespace = colon == 0 ? "minecraft" : id.substring(0, colon);
        return fromNamespaceAndPath(namespace, id.substring(colon + 1));
    }

    /** Like parse, but null for an invalid id. */
    public static ResourceLocation tryParse(String id) {
        try {
            return parse(id);
        } catch (ResourceLocationException e) {
            return null;
        }
    }

    private static boolean valid(String text, boolean path) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-'
                    || path && c == '/';
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    /**
     * Orders by the whole namespace:path text, namespace first, while Minecraft compares paths
     * first and namespaces only on a tie; for example b:a sorts after a:z here but before it in
     * the game.
     */
    @Override
    public int compareTo(ResourceLocation other) {
        return toString().compareTo(other.toString());
    }
}
