package app.tree;

import java.util.List;

/**
 * Lists the categories that a report template element selects (else all of
 * the document's): their names, their types (settings), their parents or
 * their children (links).
 */
class CategoryListWriter {

	private final ReportWriter9 writer;
	private final List<TreeNode5> categories;

	CategoryListWriter(ExportContext context) {
		this.writer = context.getWriter();
		this.categories = context.getNodes(context.getNodes());
	}

	void writeNames() {
		for (TreeNode5 category : categories) {
			writer.writeLine(category.getName());
		}
	}

	void writeTypes() {
		for (TreeNode5 category : categories) {
			writer.writeLine(category.getName());
			for (NameNode type : category.getSettings()) {
				// Types sit one level indented under their category's line.
				writer.writeIndented(1, type.toString());
			}
		}
	}

	void writeEntries() {
		for (TreeNode5 category : categories) {
			TreeNode5 parent = category.getParent();
			// A top-level category is written by name alone. Any other is written as "Parent /
			// Name", going one level up only.
			writer.writeLine(parent == null ? category.getName() : parent.getName() + " / " + category.getName());
		}
	}

	void writeLinks() {
		for (TreeNode5 category : categories) {
			writer.writeLine(category.getName());
			for (TreeNode5 child : category.getChildren()) {
				writer.writeIndented(1, child.getName());
			}
		}
	}
}
