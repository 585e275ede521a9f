package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities (tracks) of the document that a report template loops over.
 */
public class TrackIterable extends ItemGroup {

	private final List<Activity> items;

	TrackIterable(ExportContext context) {
		super(context.getElementNode());
		List<Activity> selected = context.getViewer().getActivityList().getActivities();
		// A null activity list becomes an empty one, so count and items never meet null.
		this.items = selected == null ? new ArrayList<Activity>() : selected;
	}

	@Override
	String describe() {
		return getLabel() != null ? getLabel() : "Tracks";
	}

	@Override
	int count() {
		return items.size();
	}

	@Override
	List<Activity> items() {
		// Returns a new list each call, so callers can change it without touching the held one.
		return new ArrayList<Activity>(items);
	}

	/** The activities, for the reports that write one row per track. */
	List<Activity> tracks() {
		return items();
	}

	@Override
	String formatItem(Object item) {
		return item instanceof Activity ? ((Activity) item).getDisplayText() : item.toString();
	}
}
