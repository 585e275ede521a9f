/*
 * Records one attribute edit on a path node under a section key so that it can be reversed. Undo
 * writes the earlier attribute back through putValuesA, and redo writes the later one. Each call
 * replaces whatever value is currently stored there.
 */
package app.tree;

class AttributeChange implements Undoable {
    private final PathNode item;
    private final Section key;
    private final Attribute first;
    private final Attribute second;
    /**
     * The owning table model is stored here, but neither undo nor redo reads it.
     */
    final SortableRowTableModel owner;
                AttributeChange(
                SortableRowTableModel context,
                PathNode item,
                Section key,
                Attribute first,
                Attribute second){
                    this.owner = context;
                    this.item = item;
                    this.key = key;
                    this.first = first;
                    this.second = second;
                }
                @Override
        public void undo() {
            item.putValuesA(key, first);
        }
                @Override
        public void redo() {
            item.putValuesA(key, second);
        }
    }
