package app.tree;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel8 extends AbstractTableModel {
	private final String[] columnNames;
	private final Map<TreeNode5, OutcomeTreeView> columnHandlers;
	private final DocumentViewer context;
	private final Section settings;
	private final List<TreeNode5> columns;
	private final JTree tree;
	private final UndoHistory history;
	private static final String[] headerNames;

	static {
		// Header keys are stored packed and XOR-encoded; each segment after the first is preceded by its length.
		String[] decoded = new String[6];
		int count = 0;
		String[] packed = { "", "" };
		char[] firstLengths = { '\n', '\u0006' };
		int[] keys = { 18, 14 };
		int[] table = { 104, 123, 16, 84, 40, 56, 2 };
		for (int part = 0; part < packed.length; part++) {
			String s = packed[part];
			int length = s.length();
			char segmentLength = firstLengths[part];
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = s.substring(pos, pos + segmentLength).toCharArray();
				for (int ix = 0; ix < chars.length; ix++) {
					chars[ix] = (char) (chars[ix] ^ (keys[part] ^ table[ix % 7]));
				}
				decoded[count++] = new String(chars).intern();
				pos += segmentLength;
				if (pos >= length) {
					break;
				}
				segmentLength = s.charAt(pos);
			}
		}
		headerNames = decoded;
	}

	TreeTableModel8(JTree tree, Map<TreeNode5,OutcomeTreeView> columnHandlers, DocumentViewer context,
									Section g) {
		this.tree = tree;
		this.columnHandlers = columnHandlers;
		this.context = context;
		this.settings = g;
		this.columns = context.getPluginList();
		this.history = context.getContext().getHistory();

		this.columnNames = new String[5 + columns.size()];
		this.columnNames[0] = Strings.localize(headerNames[4]);
		this.columnNames[1] = Strings.localize(headerNames[5]);
		this.columnNames[2] = Strings.localize(headerNames[2]);
		this.columnNames[3] = Strings.localize(headerNames[1]);
		this.columnNames[4] = Strings.localize(headerNames[3]);
		for (int ix = 5; ix < this.columnNames.length; ix++) {
			this.columnNames[ix] = getColumn(ix).getName();
		}
	}

	public int getColumnCount() {
		return 5 + columns.size();
	}

	public Class getColumnClass(int col) {
		switch (col) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return JTree.class;
			case 4:
				return String.class;
		}
		return CellValue.class;
	}

	public String getColumnName(int col) {
		return (col < 5) ? columnNames[col] : getColumn(col).getName();
	}

	public int getRowCount() {
		return tree.getRowCount();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Object o = getRowObject(rowIndex);
		try {
			if (o instanceof Item) {
				return getCellValue((Item) o, columnIndex);
			}
		} catch (Exception ex) {
			AppLog.logDetails(ex, headerNames[0], null, o);
		}
		return getDefaultValue(columnIndex);
	}

	private Object getCellValue(Item item, int column) {
		switch (column) {
			case 0:
				return item.getKey();
			case 1:
				return item.getPath();
			case 2:
				return item.getDate();
			case 3:
				return tree;
			case 4:
				return getNote(item);
			default:
				OutcomeTreeView handler = columnHandlers.get(getColumn(column));
				Rating3 state = handler.getOutcome(item, settings);
				return CellValue.of(getColumn(column), settings, item, state);
		}
	}

	private String getNote(Item item) {
		for (OutcomeTreeView handler : columnHandlers.values()) {
			String s = handler.describe(item);
			if (!s.isEmpty()) {
				return s;
			}
		}
		return "";
	}

	private Object getDefaultValue(int column) {
		switch (column) {
			case 0:
				return "";
			case 1:
				return "";
			case 2:
				return "";
			case 3:
				return tree;
			case 4:
				return "";
			default:
				return CellValue.EMPTY;
		}
	}

	public TreeNode5 getColumn(int index) {
		try {
			return columns.get(index - 5);
		} catch (Exception ex) {
			return null;
		}
	}

	public Object getRowObject(int rowNumber) {
		TreePath path = tree.getPathForRow(rowNumber);
		if (path == null) {
			return null;
		}
		return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}


	public void setBooleanAt(boolean val, int row, int col) {
		TreeNode5 column = getColumn(col);
		if (column == null) {
			return;
		}
		OutcomeTreeView handler = columnHandlers.get(column);
		Object obj = getRowObject(row);
		if (obj instanceof Item) {
			handler.scheduleChange((Item) obj, settings, val);
			refresh();
			return;
		}
		if (obj instanceof NodeTree) {
			NodeTree node = (NodeTree) obj;
			for (Item item : node.getNodesFor(context)) {
				handler.scheduleChange(item, settings, val);
			}
		} else {
			Log.logValue(LogLevel.WARNING, obj.getClass());
		}
		refresh();
	}

	public void setValueAt(Object val, int row, int col) {
		TreeNode5 column = getColumn(col);
		if (column == null) {
			return;
		}
		boolean composite = val instanceof ValueHolder2;
		if (composite) {
			val = (((ValueHolder2) val).value);
		}
		if (val == null) {
			return;
		}
		Score rating = null;
		if (val instanceof CellValue) {
			val = ((CellValue) val).getValue();
		}

		if (val instanceof String) {
			rating = Score.parse((String) val);
		} else if (val instanceof Score) {
			rating = (Score) val;
		} else if (val instanceof Evaluation) {
			rating = Evaluation.ratingOf((Evaluation) val);
		}

		if (rating == null) {
			return;
		}
		Object obj = getRowObject(row);

		// start undo group if this is a single undoable change
		if (!composite) {
			history.startGroup();
		}
		OutcomeTreeView handler = columnHandlers.get(column);
		if (obj instanceof Item) {
			handler.propagate((Item) obj, settings, rating, false);
			refresh();
			return;
		}
		if (obj instanceof NodeTree) {
			NodeTree node = (NodeTree) obj;
			node.applyLevel(handler, settings, rating, false);
		} else {
			Log.logValue(LogLevel.WARNING, obj.getClass());
		}
		refresh();
	}

	public void undo() {
		history.undo();
		refresh();
	}

	public void redo() {
		history.redo();
		refresh();
	}

	private void writeTable(PrintWriter out) {
		CsvWriter ch = new CsvWriter(out, context);
		int cols = getColumnCount();
		for (int ix = 0; ix < cols; ix++) {
			ch.appendString(getColumnName(ix));
		}
		ch.open();
		int ix = tree.getRowCount();
		for (int row = 0; row < ix; row++) {
			// rows that cannot be written (e.g. no item) are skipped
			try {
				Object obj = getRowObject(row);
				Item item = (Item) obj;
				for (int c = 0; c < cols; c++) {
					TreeNode5 column = getColumn(c);
					OutcomeTreeView handler = columnHandlers.get(column);
					if (c == 2) {
						ch.appendObject(getCellValue(item, c));
					} else if (c == 3) {
						int levels = tree.getPathForRow(row).getPathCount();
						ch.appendKeyValue(levels-1, obj.toString());
					} else if (c == 4) {
						ch.appendObject(getCellValue(item, c));
					} else {
						Object val = getCellValue(item, c);
						try {
							boolean overriden = false;
							Evaluation level = (Evaluation) val;
							if ((!settings.hasTags()) && TreeItem.isPresent(item, handler.getKey()) &&
									handler.getKey().apply(item, settings)==1) {
								overriden = true;
							}
							if (overriden) {
								ch.appendString(Score.NS.toText());
							} else {
								ch.appendString(level.describe());
							}
						} catch (Exception ex) {
							// not an evaluation: write the plain value
							ch.appendObject(val);
						}
	                }
				}
				ch.open();
			} catch (Exception ex) {
			}
		}
	}

	public void exportTo(PrintWriter output, boolean df) {
		boolean asCsv = df;
		if (asCsv) {
			writeTable(output);
		}
		else {
			TreeTableIo io  = new TreeTableIo(tree, context, settings, columnHandlers);
			io.write(output);
		}
	}


	public void importFrom(Reader input) {
		TreeTableIo io = new TreeTableIo(tree, context, settings,	columnHandlers);
		try {
			io.read(input);
		}
		catch (ActionException ex) {

		}
		refresh();
	}

	void clearSelection(JTable table) {
		int[] rows = table.getSelectedRows();
		if (rows == null || rows.length==0) {
			return;
		}
		int[] cols = table.getSelectedColumns();
		if (cols == null || cols.length==0) {
			return;
		}
		for (int row: rows) {
			for (int col: cols) {
				clearCell(row, col);
			}
		}
		refresh();
	}

	private void clearCell(int row, int column) {
		Object obj = getRowObject(row);
		if (!(obj instanceof Item))
			return;
		Item item = (Item) obj;
		TreeNode5 node = getColumn(column);
		if (node == null) {
			return ;
		}
		OutcomeTreeView handler = columnHandlers.get(node);
		handler.propagate(item, settings, Score.ANY,false);
	}

	public OutcomeTreeView getColumnHandler(int col) {
		TreeNode5 column = getColumn(col);
		return columnHandlers.get(column);
	}

	public Section getSettings() {
		return settings;
	}

	void refresh() {
			for (OutcomeTreeView handler : columnHandlers.values()) {
				handler.refresh();
			}
		fireTableDataChanged();
	}

	void reset() {
		for (OutcomeTreeView h: columnHandlers.values()) {
			h.clearCaches();
		}
		fireTableDataChanged();
	}

	/** The evaluation of the program in the column, as the cell renderer asks for it. */
	public OutcomeTreeView getColumnNode(int col) {
		return getColumnHandler(col);
	}

	public Object getRowKey(int row) {
		return getRowObject(row);
	}

	public Section getGroup() {
		return settings;
	}
}
