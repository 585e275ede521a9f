/*
 * Stores an old and a new tertiary score for one path node and section. Undo writes the old score
 * through putValuesC, and redo writes the new one. Undo followed by redo therefore leaves the node
 * as it was right after the edit.
 */
package app.tree;

class TertiaryScoreChange implements Undoable {
    private final PathNode item;
    private final Section key;
    private final TertiaryScore first;
    private final TertiaryScore second;
    final SortableRowTableModel owner;
                TertiaryScoreChange(SortableRowTableModel context,
                PathNode item,
                Section key,
                TertiaryScore first,
                TertiaryScore second){
        this.owner = context;
        this.item = item;
        this.key = key;
        this.first = first;
        this.second = second;
    }
                @Override
        public void undo() {
            item.putValuesC(key, first);
        }
                @Override
        public void redo() {
            item.putValuesC(key, second);
        }
}
