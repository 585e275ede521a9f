package app.tree;

/** Draws the group graph of a {@link GraphView2} anew when its canvas asks for it. */
class GraphViewPainter {

	private final GraphView2 view;

	GraphViewPainter(GraphView2 view) {
		this.view = view;
	}

	/**
	 * The canvas calls this from repaintAll in place of its own refresh.
	 */
	void redraw() {
		view.redraw();
	}
}
