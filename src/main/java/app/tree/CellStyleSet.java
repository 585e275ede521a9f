package app.tree;

/** The styles a styled matrix export gives the values of a node and asset for a column and section. */
public interface CellStyleSet {
	Measure getPrimaryStyle(MindMapNode node, AssetElement asset, Column column, Section section);

	ColorScale getDetailStyle(MindMapNode node, AssetElement asset, Column column, Section section);

	Measure getSecondaryStyle(MindMapNode node, AssetElement asset, Column column, Section section);
}
