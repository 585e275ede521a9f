package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

/**
 * A click on the group graph picks the group whose box is under the mouse, colouring the
 * others by how they are linked to it; a click beside the boxes clears the pick.
 */
class GraphClickListener extends MouseAdapter {

	/** The height of a group's box in the graph. */
	static final int BOX_HEIGHT = 30;

	private final GraphView2 view;

	GraphClickListener(GraphView2 view, AccessMarker4 marker) {
		this.view = view;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		double scale = GraphView2.getCanvas(view).getScale();
		Map<NamedElement, NodeBounds> boxes = GraphView2.getBoxes(view);
		// The mouse position is divided by the zoom to get unzoomed coordinates. For example, at
		// scale 2 a click at 100,60 tests 50,30. A click beside the boxes sets null and clears the
		// pick.
		GraphView2.setSelected(view, groupAt(boxes, e.getX() / scale, e.getY() / scale));
		// The graph is redrawn so the colours follow the new pick.
		view.redraw();
	}

	/** The group whose box holds the point, in unzoomed coordinates; null when none does. */
	static <K> K groupAt(Map<K, NodeBounds> boxes, double x, double y) {
		for (Map.Entry<K, NodeBounds> entry : boxes.entrySet()) {
			NodeBounds box = entry.getValue();
			// Edges count as inside. The height is always BOX_HEIGHT, whatever the box says. Where
			// boxes overlap, the first in the map's order wins.
			if (box.left <= x && x <= box.left + box.width && box.top <= y && y <= box.top + BOX_HEIGHT)
				return entry.getKey();
		}
		return null;
	}
}
