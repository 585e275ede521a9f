package app.tree;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

// TreeTable
//

public class FlatTreeTableModel extends AbstractTableModel {

	private int columnCount;
	private final Column columns[];
	private final String[] columnNames;

	private final DocumentViewer context;

	private final JTree tree;

	String[] columnTitles;

	private final Set<MindMapNode> selectedEntries;

	private boolean flatMode = true;

	private final Set<MindMapNode> ancestorEntries;

	private final Set<MindMapNode> highlightedEntries;

	private final Set<MindMapNode> markedEntries;

	private final Set<MindMapNode> flaggedEntries;

	private static final String[] labels;

	static {
		// Decodes the label table.
		//
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0005';
		int position = -1;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 82;
					break;
				case 4:
					key = 56;
					break;
				case 5:
					key = 88;
					break;
				default:
					key = 29;
					break;
				}
				chars[index] = (char) (chars[index] ^ (35 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			break;
		}
		labels = decoded;
	}

	FlatTreeTableModel(DocumentViewer cx, JTree tree) {
		this.ancestorEntries = new HashSet<MindMapNode>();
		this.selectedEntries = new HashSet<MindMapNode>();
		this.highlightedEntries = new HashSet<MindMapNode>();
		this.markedEntries = new HashSet<MindMapNode>();
		this.flaggedEntries = new HashSet<MindMapNode>();

		context = cx;
		this.tree = tree;
		columnCount = 1; // The names of the nodes...
		columnCount += cx.getRules().size();

		columns = new Column[columnCount];
		columnNames = new String[columnCount];
		columnNames[0] = Strings.localize(labels[0]);
		int column = 1;

		columnTitles = new String[columnCount];

		for (Column entry : cx.getRules()) {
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

	Object getRowValue(int row) {
		TreePath path = tree.getPathForRow(row);
		if (path == null) {
			return null;
		}
		return ((BaseNode) path.getLastPathComponent()).getValue();
	}

	/** The column the tree is drawn in (see {@link #getColumnClass(int)}). */
	final int rows = 0;

	boolean isFlatMode() {
		return flatMode;
	}

	void disableFlatMode() {
		flatMode = false;
	}

	void enableFlatMode() {
		flatMode = true;
	}

	@Override
	public Class getColumnClass(int column) {
		if (column == 0) {
			return JTree.class;
		}

		return Measure.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		final Object entry = getRowValue(row);
		try {
			Column rule = getColumnAt(column);
			if (rule == null) {
				// Row names.
				//
				return entry;
			}

			if (entry instanceof MindMapNode) {
				return ((MindMapNode) entry).getStyle(rule);
			}
			return null;
		}
		catch (Exception e) {
			AppLog.logDetails(e, labels[1], null, entry);
		}

		return null;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {

		if (value instanceof ValueHolder2) {
			value = ((ValueHolder2) value).value;
		}

		MindMapNode entry = getEntryAt(row);
		if (entry == null) {
			return;
		}

		Column rule = getColumnAt(column);
		if (rule == null) {
			return;
		}

		if (value == null) {
			// Clear the value at the given intersection...
			//
			entry.setStyle(rule, (Setting) null);
			fireTableDataChanged();
			return;
		}

		if (value instanceof Setting) {
			Setting c = (Setting) value;
			entry.setStyle(rule, c);
			fireTableDataChanged();
		}

		if (value instanceof Measure) {
			Setting c = new Setting(context, (Measure) value, null, null);
			entry.setStyle(rule, c);
			fireTableDataChanged();
		}

	}

	void writeTo(PrintWriter writer) {
		CsvWriter serializer = new CsvWriter(writer, context);
		serializer.appendString(Strings.localize(labels[2]));

		for (String column : columnNames) {
			serializer.appendString(column);
		}

		serializer.open();

		for (int row = 0, rowCount = tree.getRowCount(); row < rowCount; ++row) {
			writeRow(row, serializer);
		}
	}

	private void writeRow(int row, CsvWriter writer) {
		TreePath path = tree.getPathForRow(row);
		if (path == null) {
			return;
		}

		Object value = ((BaseNode) path.getLastPathComponent()).getValue();
		int indent = path.getPathCount();

		if (value instanceof NamedElement) {
			writer.appendString(value.toString());
			writer.open();
		}
		else if (value instanceof MindMapNode) {
			writer.duplicate();
			MindMapNode node = (MindMapNode) value;
			writer.appendKeyValue(indent - 3, node.toString());

			if (node.hasChildren()) {
				writer.open();
				return;
			}

			for (int i = 1; i < columnCount; ++i) {
				Measure result = isFlatMode() ? node.getStyle(columns[i]).resolveValue()
						: node.getRawStyle(columns[i]);
				writer.appendObject(result);
			}
			writer.open();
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

	public MindMapNode getEntryAt(int row) {
		try {
			return (MindMapNode) getRowValue(row);
		}
		catch (Exception e) {
			return null;
		}
	}

	void setEntries(Set<MindMapNode> c) {
		selectedEntries.clear();
		selectedEntries.addAll(c);

		ancestorEntries.clear();

		highlightedEntries.clear();
		markedEntries.clear();
		flaggedEntries.clear();

		for (MindMapNode entry : selectedEntries) {
			ancestorEntries.addAll(entry.getRelatedNodes());
			highlightedEntries.addAll(entry.getIncomingLinks().keySet());
			markedEntries.addAll(entry.getOutgoingLinks().keySet());
			flaggedEntries.addAll(entry.getDependents());
			fireTableDataChanged();
		}
	}

	public Color colorFor(int row, Color color) {

		MindMapNode entry = getEntryAt(row);
		if (entry == null) {
			return color;
		}

		if (selectedEntries.contains(entry)) {
			return Legend.greenColor;
		}

		if (highlightedEntries.contains(entry)) {
			return Legend.blueColor;
		}

		if (markedEntries.contains(entry)) {
			return Legend.alertColor;
		}

		if (ancestorEntries.contains(entry)) {
			return Legend.lightBlueColor;
		}

		if (flaggedEntries.contains(entry)) {
			return Legend.lightRedColor;
		}

		return color;
	}
}
