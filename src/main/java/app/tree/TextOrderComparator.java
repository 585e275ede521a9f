/*
 * Sorts path nodes by the text form of their getStatsA keys, comparing the bracketed strings
 * lexicographically through PathKey.compareByString.
 */
package app.tree;

import java.util.Comparator;

class TextOrderComparator implements Comparator<PathNode> {
    final SortableRowTableModel context;
    TextOrderComparator(SortableRowTableModel context){
        this.context = context;
    }
    @Override
        public int compare(PathNode a, PathNode b) {
            return PathKey.compareByString(a.getStatsA(), b.getStatsA());
        }
}
