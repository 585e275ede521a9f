/*
 * Records, for each integer position, a BitSet of item indexes, so an item can be marked at a
 * position and found again later by scanning those sets.
 */
package app.tree;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

public class BitIndex {

    private Map<Integer, BitSet> bitSets = new HashMap<>();

    /**
     * Scans the positions in HashMap order and returns the first whose set holds the item's index,
     * or 0 when none does. An item marked at several positions can yield any of them.
     */
    public int findKeyContaining(TreeItem item) {

        int result = 0;
        for (Integer key : this.bitSets.keySet()) {
            boolean match = bitSets.get(key).get(item.getIndex());
            if (match) {
                return key;
            }
        }
        return result;
    }

    /**
     * The set for a position is created the first time that position is marked, and marking never
     * clears an item's earlier marks.
     */
    public void markPosition(TreeItem treeItem, int position) {

        BitSet target = bitSets.get(position);
        if (target == null) {
            target = new BitSet();
            bitSets.put(position, target);
        }
        target.set(treeItem.getIndex());
    }
    /* The reports name the marks differently. */

    public void setDepth(TreeItem item, int depth) {
        markPosition(item, depth);
    }

    public int depthOf(TreeItem item) {
        return findKeyContaining(item);
    }

    public int valueFor(TreeItem item) {
        return findKeyContaining(item);
    }
}
