package app.tree;

import java.io.PrintWriter;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

// TreeTable
//

public class TreeTableModel6 extends AbstractTableModel {

	private String[] columnNames;
	private Column[] columns;
	private int columnCount;

	private final DocumentViewer profile;
	private final RelationGraph context;
	private static final String[] labels;

	private JTree tree;

	String[] columnTitles;

	static {
		// Decodes the label table from two encoded segments.
		//
		String[] decoded = new String[4];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0005';
		int position = -1;
		int seed = 25;
		boolean lastSegment = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 78;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 15;
					break;
				case 4:
					key = 110;
					break;
				case 5:
					key = 57;
					break;
				default:
					key = 7;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			if (lastSegment) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			partLength = '\u000e';
			position = -1;
			seed = 55;
			lastSegment = true;
		}
		labels = decoded;
	}

	TreeTableModel6(RelationGraph graph, JTree selection) {
		this.context = graph;
		profile = context.getContext();
		this.tree = selection;
		columnCount = 1;
		columnCount += profile.getRules().size();

		columns = new Column[columnCount];
		columnNames = new String[columnCount];
		// The first "column" is for the node names...
		//
		columnNames[0] = String.format(labels[3], Strings.localize(labels[0]), Strings.localize(labels[1]));
		int column = 1;

		columnTitles = new String[columnCount];

		for (Column entry : profile.getRules()) {
			columns[column] = entry;
			columnNames[column] = entry.getHeader();
			columnTitles[column] = entry.getDescription();
			++column;
		}
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public int getRowCount() {
		return tree.getRowCount();
	}

	RowWrapper getNodeForRow(int row) {
		TreePath path = tree.getPathForRow(row);
		if (path == null) {
			return null;
		}
		return (RowWrapper) path.getLastPathComponent();
	}

	@Override
	public Class getColumnClass(int column) {
		if (column == 0) {
			return JTree.class;
		}
		return Measure.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		if (!DocumentViewer.isAllowed(profile)) {
			return false;
		}
		return AppEdition.isTrialMode() && row > 0 && column > 0;
	}

	@Override
	public Object getValueAt(int row, int column) {
		final RowWrapper wrapper = getNodeForRow(row);
		final Column rule = getColumnAt(column);
		try {
			if (rule == null) {
				return wrapper.getValue();
			}

			// The kind of row decides how the cell value is obtained.
			//
			switch (wrapper.getKind()) {
			case 0:
				return null;

			case 1:
				return defaultValue(rule);

			case 2:
				return computeValue((MindMapNode) wrapper.getValue(), rule);

			case 3:
				return null;

			case 4:
				return null;
			case 5:
				return valueFor((TreeNode5) wrapper.getValue(), rule);
			case 6:
				return computeValue((MindMapNode) wrapper.getValue(), rule);
			}

		}
		catch (Exception e) {
			AppLog.logDetails(e, labels[2], null, wrapper, rule);
		}

		return null;
	}

	/**
	 * Computes the value for the specified entry and attribute column.
	 *
	 * @param node The entry.
	 * @param rule The attribute column.
	 * @return The value.
	 */

	private Object computeValue(MindMapNode node, Column rule) {
		if (context.isSlotFlagged(node, rule)) {
			return Measure.UNSET;
		}

		// Find the style at the specified entry...
		//
		Setting s = context.getSlotValue(node, rule);

		if (s == null) {
			return Measure.EMPTY;
		}

		// Retrieve value...
		//
		Measure result = s.resolveValue();

		return result == null ? Measure.EMPTY : result;
	}

	private Measure valueFor(TreeNode5 node, Column rule) {
		return context.aggregateTargetSlot(node, rule);
	}

	private Measure defaultValue(Column rule) {
		return context.aggregateAllSlot(rule);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (value instanceof ValueHolder2) {
			value = ((ValueHolder2) value).value;
		}

		Column rule = getColumnAt(column);
		if (rule == null) {
			return;
		}

		RowWrapper wrapper = getNodeForRow(row);

		if (wrapper.getKind() != 2) {
			return;
		}

		MindMapNode entry = (MindMapNode) wrapper.getUserObject();
		if (entry == null) {
			return;
		}

		if (value == null) {
			context.clearSlotValue(entry, rule);
			fireTableDataChanged();
			return;
		}

		if (value instanceof Measure) {
			final Measure result = (Measure) value;
			Setting s = new Setting(profile, result, null, null);
			context.setSlotValue(entry, rule, s);
			fireTableDataChanged();
		}

	}

	void writeTo(PrintWriter writer) {
		CsvWriter output = new CsvWriter(writer, profile);

		for (int i = 0; i < getColumnCount(); ++i) {
			output.appendString(getColumnName(i));
		}

		output.open();

		for (int row = 0; row < tree.getRowCount(); ++row) {
			RowWrapper node = getNodeForRow(row);
			for (int col = 0; col < getColumnCount(); ++col) {
				if (col == 0) {
					// Indent lines according to indentation level...
					//
					output.appendKeyValue(tree.getPathForRow(row).getPathCount() - 1, node.toString());
				}
				else {
					output.appendObject(getValueAt(row, col));
				}
			}
			output.open();
		}
	}

	public MindMapNode getEntryAt(int row) {
		try {
			return (MindMapNode) getNodeForRow(row).getValue();
		}
		catch (Exception e) {
			return null;
		}
	}

	public Column getColumnAt(int column) {
		try {
			return columns[column];
		}
		catch (Exception e) {
			return null;
		}
	}
}
