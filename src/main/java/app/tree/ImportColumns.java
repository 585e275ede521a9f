/*
 * Holds the import header mapping: key and value field positions (valueIndex -1 means none) and,
 * per field position, the target score or value column.
 */
package app.tree;

class ImportColumns {
	final TreeTableIo2 owner;
	int keyIndex;
	int valueIndex;
	TreeNode5[] keyColumns;
	TreeNode5[] valueColumns;
	private final int columnCount;

	ImportColumns(TreeTableIo2 treeTableIo2, int columnCount) {
		owner = treeTableIo2;
		keyIndex = 0;
		valueIndex = -1;
		this.columnCount = columnCount;
		keyColumns = new TreeNode5[columnCount];
		valueColumns = new TreeNode5[columnCount];
	}

	int getColumnCount() {
		return columnCount;
	}
}
