/*
 * The key list is fixed once, in the constructor; count and items read it, and items returns a
 * fresh copy each call, so callers cannot change the group.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The key levels a report template loops over: those its element names, else all.
 */
public class Attribute2Group extends ItemGroup {

	private final List<Key> items;

	Attribute2Group(ExportContext context) {
		super(context.getElementNode());
		List<Key> selected = SettingsParser.parseKeyList(context, context.getElementNode());
		if (selected == null)
			selected = context.getAllKeys();
		// If neither lookup gives a list, an empty one keeps count at zero.
		this.items = selected == null ? new ArrayList<Key>() : selected;
	}

	@Override
	String describe() {
		return getLabel() != null ? getLabel() : "Keys";
	}

	@Override
	int count() {
		return items.size();
	}

	@Override
	List<Key> items() {
		return new ArrayList<Key>(items);
	}

	@Override
	String formatItem(Object item) {
		return item.toString();
	}
}
