/*
 * A tree cell whose values come from a fixed path rather than from stored entries. of() takes the
 * node from path.getStep(), the level from path.getSlot(), and keeps the path itself. getValue,
 * toString, equals and hashCode all draw on that path, so two cells with the same node and level
 * but different paths stay distinct.
 */
package app.tree;

import java.util.Objects;

public class ElementSlot extends Slot {
    /**
     * This is separate from the parent's building2 field, so this class overrides getBuilding and
     * toString to expose this path instead.
     */
    private final PathNode building;
    /**
     * Built on the first toString call and reused after that; it is never cleared.
     */
    private String cachedLabel;

    private ElementSlot(MindMapNode node, AssetNode level, PathNode building) {
        super(node, level);
        this.building = building;
    }

    public static ElementSlot of(PathNode path) {
        MindMapNode node = path.getStep();
        AssetNode slot = path.getSlot();
        return new ElementSlot(node, slot, path);
    }

    /**
     * Because the cached text is never reset, a later change in the label of the node or the path
     * does not show here.
     */
    public String toString() {
    if (cachedLabel == null) {
        cachedLabel = String.format(labelFormat, node.getLabel(), building, level.getKey());
    }
    return cachedLabel;
}

    /**
     * Not cached. A null node leaves the logged result at 0. A null building leaves it at the
     * node/level part only.
     */
    public int hashCode() {
        int result = 0;
        try {
            int prime = 31;
            result = prime * node.hashCode() + level.hashCode();
            result = prime * result + building.hashCode();
        } catch(Exception e) {
            DebugLog.logException(e);
        }
        return result;
    }

    /**
     * The exact class match means an ElementSlot never equals a plain Slot, even with the same
     * node and level.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ElementSlot other = (ElementSlot) obj;
        if (!Objects.equals(node, other.node))
            return false;
        if (!Objects.equals(level, other.level))
            return false;
        if (!Objects.equals(building, other.building))
            return false;
        return true;
    }
	
    /**
     * The path score is scaled by 100 and cast, which truncates toward zero. For example, 0.456
     * gives 45 and -0.456 gives -45. Stored values are never consulted.
     */
    public Bounds getValue(Column column) {
        return Bounds.of((int)(100.0 * building.computeScore(column, -1)));
    }
	
    /**
     * @return the path that supplies this cell's values
     */
    public PathNode getBuilding() {
        return building;
    }
	
   /**
    * Format with three arguments (node label, path, level key), filled once at class load.
    */
   private static final String labelFormat;
static {
    // Each char is XOR-ed with 62 ^ key[index % 7].
    char[] chars = "".toCharArray();
    int index = 0;
    do {
        int key;
        switch (index % 7) {
            case 0:
                key = 49;
                break;
            case 1:
                key = 55;
                break;
            case 2:
                key = 97;
                break;
            case 3:
                key = 86;
                break;
            case 4:
                key = 76;
                break;
            case 5:
                key = 20;
                break;
            default:
                key = 8;
                break;
        }
        chars[index] = (char) (chars[index] ^ (62 ^ key));
    } while (++index < chars.length);
    labelFormat = new String(chars).intern();
}
}
