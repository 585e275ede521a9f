/*
 * Wraps a slot or a path as a Swing tree node payload. The text is fixed at construction and
 * returned by toString, and the icon depends on which kind was wrapped. Path text is built
 * recursively from the segment-less start node outward, using the two format strings in the
 * strings table.
 */
package app.tree;

import javax.swing.Icon;

public class TreeLabel {
    /**
     * This is computed once. Later changes to the slot's level or to the path are not reflected.
     */
    private final String text;
    private Slot slot;
    private PathNode building;
    /**
     * The label for a slot shows only its level, since the node already appears as the parent tree
     * line.
     */
    TreeLabel(Slot slot) {
        this.slot = slot;
        this.text = slot.getLevel().toString();
    }

    TreeLabel(PathNode building) {
        this.building = building;
        this.text = describeBuilding(building);
    }

    /**
     * Recursion ends at the path node without a segment. It is formatted from source display and
     * node title. Each later node wraps its parent's text with its slot key and node title.
     */
    private String describeBuilding(PathNode node) {
        if (node.getSegment() == null) {
            return String.format(strings[0], node.getSource().getDisplay(), node.getNode().getTitle());
        }
        return String.format(strings[1], describeBuilding(node.getParent()), node.getSlot().getKey(), node.getNode().getTitle());
    }

    public Slot getSlot() {
        return slot;
    }

    public PathNode getBuilding() {
        return building;
    }

    public String toString() {
        return text;
    }

    /**
     * A path label, or a slot whose getBuilding is non-null (as an ElementSlot's usually is), gets
     * the path icon. Only plain slots get the slot icon.
     */
    public Icon getIcon() {
        if (slot == null)
            return Icons.getPathIcon();
        if (slot.getBuilding() == null) {
            return Icons.getSlotIcon();
        } else {
            return Icons.getPathIcon();
        }
    }
	
   /**
    * The two formats used by describeBuilding: index 0 takes two arguments, and index 1 takes
    * three.
    */
   private static final String[] strings;

static {
    // Length-prefixed chunks, each char XOR-ed with 17 ^ key[index % 7].
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 7;
    int pos = -1;
    while (true) {
        pos++;
        char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 113;
                    break;
                case 4:
                    key = 105;
                    break;
                case 5:
                    key = 7;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (17 ^ key));
        } while (++index < chars.length);
        decoded[count++] = new String(chars).intern();
        if ((pos += chunkLength) >= packedLength) {
            break;
        }
        chunkLength = packed.charAt(pos);
    }
    strings = decoded;
}
}
