/*
 * Holds a before-and-after pair of modifiers for one path node and section. Undo restores the
 * first one through putValuesB, and redo reapplies the second. Repeated calls overwrite the same
 * slot again.
 */
package app.tree;

class ModifierChange implements Undoable {
    private final PathNode item;
    private final Section key;
    private final Modifier first;
    private final Modifier second;
    final SortableRowTableModel owner;
            ModifierChange(SortableRowTableModel context,
            PathNode item,
            Section key,
            Modifier first,
            Modifier second){
                this.owner = context;
                this.item = item;
                this.key = key;
                this.first = first;
                this.second = second;
            }
            @Override
    public void undo() {
        item.putValuesB(key, first);
    }
            @Override
    public void redo() {
        item.putValuesB(key, second);
    }
}
