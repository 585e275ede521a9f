/*
 * Shows the visible rows of a JTree as a two-column table whose row count follows the tree's row
 * count. Each row's user object chooses the cells. A String row shows the registry label and
 * options, a DocumentViewer shows itself and its target, and a TreeNode5 shows itself and its own
 * scope. Writing to column 1 builds a ResourceIndex from a File and stores it as that row's target
 * or scope.
 */
package app.tree;

import java.io.File;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel3 extends AbstractTableModel {
	private final DocumentViewer project;
	private final JTree tree;
	private String[] columnNames;
	private static final String[] HEADERS;

	static {
		// Unpacks the masked string table; every entry after the first is prefixed by its length
		String[] strings = new String[2];
		int count = 0;
		String packed = "";
		int[] mask = { 12, 83, 54, 74, 10, 80, 55 };
		int length = 11;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (122 ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			strings[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
				break;
			length = packed.charAt(pos++);
		}
		HEADERS = strings;
	}

	TreeTableModel3(DocumentViewer project, JTree tree) {
		this.project = project;
		this.tree = tree;

		// The second header is used as it is, without localizing.
		columnNames = new String[] { Strings.localize(HEADERS[0]), HEADERS[1] };
	}

	private Object getRowObject(int row) {
		// JTree returns null for a row outside its visible range, and that null then reaches every
		// caller as "no object".
		TreePath path = tree.getPathForRow(row);
		if (path == null)
			return null;

		// The cast requires the tree to be built from DefaultMutableTreeNode instances.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
				.getLastPathComponent();

		return node.getUserObject();
	}

	TreeNode5 getItemAt(int nRow) {
		Object obj = getRowObject(nRow);
		if (obj instanceof TreeNode5) {
			return (TreeNode5) obj;
		}
		return null;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public Class getColumnClass(int col) {
		if (col == 0) {
			// Column 0 reports JTree.class so that a renderer registered for that class can draw
			// the tree cells.
			return JTree.class;
		} else {
			return String.class;
		}
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public int getRowCount() {
		return tree.getRowCount();
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public Object getValueAt(int row, int column) {
		// Any exception while reading a cell yields an empty string; for example, a TreeNode5 with
		// no scope fails on toString and shows "".
		try {

			Object obj = getRowObject(row);
			if (obj instanceof String) {
				if (column == 0)
					return Registry.getLabel();
				else
					return Registry.getOptions().toString();

			} else if (obj instanceof DocumentViewer) {
				DocumentViewer project2 = (DocumentViewer) obj;
				if (column == 0)
					return project2.toString();
				return project2.getTarget().toString();
			} else if (obj instanceof TreeNode5) {
				TreeNode5 category = getItemAt(row);
				if (column == 0)
					return category.toString();
				ResourceIndex indexFile = category.getOwnScope();

				return indexFile.toString();
			}

		} catch (Exception ex) {
			return "";
		}

		return "";
	}

	public void setValueAt(Object value, int row, int column) {

		switch (column) {
		// Column 0 cannot be written, so values for it are ignored.
		case 0:
			break;
		case 1: {
			ResourceIndex indexFile;
			try {
				// A value that is not a File, or one the constructor rejects, leaves indexFile
				// null, and that null is then stored as the target or scope.
				indexFile = new ResourceIndex((File) value);
			} catch (Exception ex) {
				indexFile = null;
			}

			Object obj = getRowObject(row);
			if (obj instanceof DocumentViewer) {
				DocumentViewer project2 = (DocumentViewer) obj;
				project2.setTarget(indexFile);
			} else if (obj instanceof TreeNode5) {
				TreeNode5 category = (TreeNode5) obj;
				category.setScope(indexFile);
			}
			break;
		}

		}
	}
}
