/*
 * Orders path nodes by the display text of their source. Only when those tie does it compare the
 * titles of their root nodes, so a sort groups rows by source first.
 */
package app.tree;

import java.util.Comparator;

class NameOrderComparator implements Comparator<PathNode> {
    final SortableRowTableModel context;
    NameOrderComparator(SortableRowTableModel context){
        this.context = context;
    }
    @Override
    public int compare(PathNode a, PathNode b) {
        int ok = a.getSource().getDisplay().compareTo(
        b.getSource().getDisplay());
        if (ok != 0) {
            return ok;
        }
        return a.getRootNode().getTitle().compareTo(b.getRootNode().getTitle());
    }
}
