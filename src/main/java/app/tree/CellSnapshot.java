/*
 * Holds one captured catalog entry: a header, a footer and one Bounds per registered column, each
 * left at Bounds.DEFAULT until filled.
 */
package app.tree;

import java.util.Arrays;

class CellSnapshot {

    Magnitude header;
    Key footer;
    Bounds[] cells;
    final TableStateBinder owner;

    public CellSnapshot(TableStateBinder owner) {
        this.owner = owner;
        cells = new Bounds[ItemRegistry.count()];
        Arrays.fill(cells, Bounds.DEFAULT);
    }
}
