/*
 * The asset list is fixed once, in the constructor; count and items read it, and items returns a
 * fresh copy each call, so a caller's edits leave the group unchanged.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The assets a report template loops over: those its element names, else all of the document's.
 */
public class AssetGroup extends ItemGroup {

	private final List<AssetNode> items;

	AssetGroup(ExportContext context) {
		super(context.getElementNode());
		List<AssetNode> selected = SettingsParser.parseAssetList(context, context.getElementNode());
		if (selected == null)
			selected = context.getAllAssets();
		// If both lookups give null, an empty list keeps count at zero.
		this.items = selected == null ? new ArrayList<AssetNode>() : selected;
	}

	@Override
	String describe() {
		return getLabel() != null ? getLabel() : "Assets";
	}

	@Override
	int count() {
		return items.size();
	}

	@Override
	List<AssetNode> items() {
		return new ArrayList<AssetNode>(items);
	}

	@Override
	String formatItem(Object item) {
		return item instanceof AssetNode ? ((AssetNode) item).getLabel() : item.toString();
	}
}
