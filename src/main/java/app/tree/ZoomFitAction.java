package app.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Zooms the zoom dialog's graph so that all of it fits the visible area. */
class ZoomFitAction extends AbstractAction {

	private final ZoomDialog2 owner;

	ZoomFitAction(ZoomDialog2 owner) {
		super(Strings.lookup("Fit"));
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The view is used when there is one, otherwise the canvas.
		Component graph = ZoomDialog2.getView(owner) != null ? ZoomDialog2.getView(owner) : ZoomDialog2.getCanvas(owner);
		// The parent, such as a viewport, is the visible area; without a parent the graph's own
		// size is used.
		Component area = graph.getParent() != null ? graph.getParent() : graph;
		owner.zoomTo(fitZoom(ZoomDialog2.getZoom(owner), graph.getPreferredSize(), area.getSize()));
	}

	/**
	 * The zoom at which a graph, whose size is {@code size} at {@code zoom}, fits {@code area}
	 * in both directions; the current zoom when either size is empty.
	 */
	static double fitZoom(double zoom, Dimension size, Dimension area) {
		if (size.width <= 0 || size.height <= 0 || area.width <= 0 || area.height <= 0)
			return zoom;
		// The smaller ratio makes both directions fit: a 1000x500 graph at zoom 1 in a 500x400
		// area gives 0.5.
		return zoom * Math.min((double) area.width / size.width, (double) area.height / size.height);
	}
}
