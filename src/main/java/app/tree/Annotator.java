package app.tree;

import java.util.HashSet;
import java.util.Set;

/**
 * A label filter element of a route report: its text names labels (comma separated), and only the
 * cards whose category carries one of them stay in the report's card set.
 */
class Annotator {
	private final RouteRenderer renderer;
	private final ExportContext context;
	private final Node element;

	Annotator(RouteRenderer renderer, ExportContext context, Node element) {
		this.renderer = renderer;
		this.context = context;
		this.element = element;
	}

	/** Removes from the options the cards of the categories that carry none of the named labels. */
	void annotate(CardSet options) {
		// A set, so a label named twice is kept once. Names that match no label are skipped rather
		// than refused.
		Set<LabeledItem> matches = new HashSet<>();
		for (String name : Splitter.split(element.getText())) {
			LabeledItem label = context.getViewer().getLogger().get(name);
			if (label != null) {
				matches.add(label);
			}
		}
		// The set is passed on even when no name matched.
		RouteRenderer.delegateCollect(renderer, options, matches);
	}
}
