package app.tree;

class ReferenceFormatter
{
	/** The text of a reference in an exported table: the key of an asset, the id of an item, the name of a column. */
	static String format(DocumentViewer context, Object value) {
		// Checked in this order. Any other value, null included, goes to TextFormatter.
		if (value instanceof AssetElement)
			return ((AssetElement) value).getKey();
		if (value instanceof MindMapNode)
			return String.valueOf(((MindMapNode) value).getId());
		if (value instanceof Column)
			return ((Column) value).getName();
		return TextFormatter.format(value);
	}
}
