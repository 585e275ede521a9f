/*
 * Holds 100 node slots, null at first; fillFrom sets every slot after startIndex, so fillFrom(97,
 * n) fills slots 98 and 99.
 */
package app.tree;

import java.util.Arrays;

class SlotTable {
    private final TreeNode4[] slots = new TreeNode4[100];

    private SlotTable() {
    }

    public TreeNode4 getSlot(int index) {
        return this.slots[index];
    }

    public void fillFrom(int startIndex, TreeNode4 node) {
        Arrays.fill(this.slots, startIndex + 1, this.slots.length, node);
    }

    SlotTable(PrivateCtorTag privateCtorTag) {
        this();
    }
}
