package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections a report template loops over: those its element names, else all of the document's.
 */
public class GroupSet extends ItemGroup {

	private final List<Section> items;

	GroupSet(ExportContext context) {
		super(context.getElementNode());
		List<Section> selected = context.getSections(context.getTypes());
		// A null list counts as empty, so the template loops zero times.
		this.items = selected == null ? new ArrayList<Section>() : selected;
	}

	@Override
	String describe() {
		return getLabel() != null ? getLabel() : "Sections";
	}

	@Override
	int count() {
		return items.size();
	}

	@Override
	List<Section> items() {
		// Gives a copy, so callers cannot change the set's own list.
		return new ArrayList<Section>(items);
	}

	@Override
	String formatItem(Object item) {
		// Items that are not sections show their toString text.
		return item instanceof Section ? ((Section) item).getName() : item.toString();
	}
}
