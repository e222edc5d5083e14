// Stand-in for Minecraft's StructureStart: the game is not served here.
package net.minecraft.world.level.levelgen.structure;

/** One placed structure: its kind and box. INVALID_START stands for none. */
public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, null);

    private final Structure structure;
    private final BoundingBox box;

    public StructureStart(Structure structure, BoundingBox box) {
        this.structure = structure;
        this.box = box;
    }

    public Structure getStructure() { return structure; }

    public BoundingBox getBoundingBox() { return box; }

    public boolean isValid() { return structure != null; }
}
