package app.tree;

/** The place of a cell in a sheet, written as its column letters and row number ("B3"). */
public class CellRef {

	private final int column;
	private final int row;

	/** A reference to the cell at the column and row, both counted from 0. */
	public CellRef(int column, int row) {
		this.column = column;
		this.row = row;
	}

	@Override
	public String toString() {
		StringBuilder letters = new StringBuilder();
		// Column letters run A to Z, then AA: column 0 gives A, 25 gives Z, 26 gives AA, 27 gives
		// AB.
		for (int c = column + 1; c > 0; c = (c - 1) / 26)
			letters.insert(0, (char) ('A' + (c - 1) % 26));
		// Rows count from 0 here, so row 2 is written as 3.
		return letters.toString() + (row + 1);
	}
}
