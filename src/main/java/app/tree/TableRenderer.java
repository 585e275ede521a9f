package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a table of a report: a row for each category that the template
 * element selects, a column for each column it selects (else all of the
 * document's), each cell the category's value in that column.
 */
class TableRenderer {

	private final ExportContext context;
	private final ReportWriter9 writer;
	private final List<TreeNode5> categories;
	private final List<Column> columns;
	private final GradientPair legend = new GradientPair();

	TableRenderer(ExportContext context) {
		this.context = context;
		this.writer = context.getWriter();
		this.categories = context.getNodes(context.getNodes());
		this.columns = context.toColumnList(context.getColumns());
		// The same legend, a bold stop on the left and a plain one on the right, goes with the
		// header row and every body row.
		legend.addLeft(new GradientStop(TextStyle3.BOLD));
		legend.addRight(new GradientStop(TextStyle3.PLAIN));
	}

	void writeHeader() {
		// start here and end in writeFooter bracket the column row and the body rows.
		writer.start();
		String title = context.getDefaultTitle();
		if (title != null) {
			writer.writeLine(title);
		}
	}

	void writeColumns() {
		List<String> titles = new ArrayList<String>();
		// A blank heading sits above the column of category names.
		titles.add("");
		for (Column column : columns) {
			titles.add(column.getTitle());
		}
		writer.writeRow(legend, titles);
	}

	void writeBody() {
		for (TreeNode5 category : categories) {
			List<String> cells = new ArrayList<String>();
			cells.add(category.getName());
			for (Column column : columns) {
				Measure value = category.getValue(column);
				// A missing value is written as an empty cell.
				cells.add(value == null ? "" : value.toString());
			}
			writer.writeRow(legend, cells);
		}
	}

	void writeFooter() {
		writer.end();
	}
}
