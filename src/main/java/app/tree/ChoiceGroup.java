package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The series items a report template loops over: the list kept under its key, else those its element names, else all.
 */
public class ChoiceGroup extends ItemGroup {

	private final List<SeriesItem> items;

	ChoiceGroup(ExportContext context) {
		super(context.getElementNode());
		List<SeriesItem> selected = context.choicesFor(getKey());
		// With no list under the key the group is empty; a list found is kept as returned, not
		// copied here.
		this.items = selected == null ? new ArrayList<SeriesItem>() : selected;
	}

	@Override
	String describe() {
		return getLabel() != null ? getLabel() : "Series";
	}

	@Override
	int count() {
		return items.size();
	}

	@Override
	List<SeriesItem> items() {
		// A copy, so callers cannot change the group's items.
		return new ArrayList<SeriesItem>(items);
	}

	@Override
	String formatItem(Object item) {
		// Items that are not series items are shown through their toString.
		return item instanceof SeriesItem ? ((SeriesItem) item).getLabel() : item.toString();
	}
}
