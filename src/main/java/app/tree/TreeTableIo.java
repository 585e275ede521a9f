package app.tree;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Writes the levels a tree-table holds for one section to a text table and reads them back: a
 * header with the programs' names, then one line per item of the tree, its key and its level for
 * each program.
 */
class TreeTableIo {
	private final JTree tree;
	private final DocumentViewer context;
	private final Section section;
	private final Map<TreeNode5, OutcomeTreeView> views;

	TreeTableIo(JTree tree, DocumentViewer context, Section section, Map<TreeNode5, OutcomeTreeView> views) {
		this.tree = tree;
		this.context = context;
		this.section = section;
		this.views = views;
	}

	void write(PrintWriter out) {
		// One fixed program order for the header and every line, so each level stays under its
		// program's name.
		List<TreeNode5> programs = new ArrayList<>(views.keySet());
		CsvWriter csv = new CsvWriter(out, context);
		// The key column has an empty heading.
		csv.appendString("");
		for (TreeNode5 program : programs) {
			csv.appendString(program.getName());
		}
		csv.open();
		for (Item item : items().values()) {
			csv.appendString(item.getKey());
			for (TreeNode5 program : programs) {
				Score low = Rating3.ratingOf(views.get(program).getOutcome(item, section));
				// A missing or special level is written as an empty cell, and read skips empty
				// cells, so such levels are not set back.
				csv.appendString(low == null || low.isSpecial() ? "" : low.toText());
			}
			csv.open();
		}
	}

	/** Gives each item named in the table the levels of the programs named in its header. */
	void read(Reader input) throws ActionException {
		CsvReader csv = new CsvReader(input, context.getStatus().getDelimiter());
		List<OutcomeTreeView> columns = new ArrayList<>();
		// Column 0 holds the keys. Each later heading maps to the program with that exact name, or
		// to null when no program has it; a null column is skipped when reading.
		for (int col = 1; col < csv.getFieldCount(); col++) {
			columns.add(viewNamed(csv.getField(col)));
		}
		// A header with only the key column gives nothing to read.
		if (columns.isEmpty()) {
			throw new ActionException();
		}
		Map<String, Item> items = items();
		while (csv.readNext()) {
			Item item = items.get(csv.getNextField(0));
			// Lines whose key is not shown in the tree are skipped.
			if (item == null) {
				continue;
			}
			for (int col = 1; col <= columns.size(); col++) {
				OutcomeTreeView view = columns.get(col - 1);
				String text = csv.getNextField(col).trim();
				Score level = text.isEmpty() ? null : Score.parse(text);
				if (view != null && level != null) {
					view.propagate(item, section, level, false);
				}
			}
		}
	}

	private OutcomeTreeView viewNamed(String name) {
		for (Map.Entry<TreeNode5, OutcomeTreeView> e : views.entrySet()) {
			if (e.getKey().getName().equals(name)) {
				return e.getValue();
			}
		}
		return null;
	}

	/** The items shown in the tree's rows, by key, in row order. */
	private Map<String, Item> items() {
		Map<String, Item> items = new LinkedHashMap<>();
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath path = tree.getPathForRow(row);
			Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			if (o instanceof Item) {
				// A repeated key replaces the earlier item but keeps the first one's place in the
				// order.
				items.put(((Item) o).getKey(), (Item) o);
			}
		}
		return items;
	}
}
