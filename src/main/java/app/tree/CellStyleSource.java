package app.tree;

/**
 * The styles of the cells of a written table, looked up by the row's source and target node,
 * its layout, its column and the section the cell stands in.
 */
public interface CellStyleSource {

    Measure getStyle(MindMapNode info, MindMapNode name, AssetElement layout, Column column, Section section);

    ColorScale getFormat(MindMapNode info, MindMapNode name, AssetElement layout, Column column, Section section);

    Measure getBorder(MindMapNode info, MindMapNode name, AssetElement layout, Column column, Section section);
}
