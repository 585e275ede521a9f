/*
 * Holds a row and a column; toString passes both to String.format with the class's format
 * constant.
 */
package app.tree;

class GridPosition {
    int row;
    int column;
    private static final String format = "";

    GridPosition(int row, int col) {
        this.row = row;
        this.column = col;
    }

    @Override
    public String toString() {
        return String.format(format, row, column);
    }
}
