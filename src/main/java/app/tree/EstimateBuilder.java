package app.tree;

/** Combines the values found for an item by several evaluators into one. */
public class EstimateBuilder {

	private final Collector collector;

	public EstimateBuilder(DocumentViewer document) {
		this.collector = new Collector(document);
	}

	public void add(TreeItem item, CellValue4 value) {
		// Null values are skipped and add nothing to the result.
		if (value != null)
			collector.add(item, value.getRating());
	}

	public CellValue4 build() {
		// The combined value is tied to no node.
		return new CellValue4((TreeNode4) null, collector.result());
	}
}
