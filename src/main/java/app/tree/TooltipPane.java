package app.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A pane that shows, as its tooltip, the label of the chart item under the mouse:
 * the items are found through the areas they take up in the pane.
 */
class TooltipPane extends JPanel {
	private final List<HitArea> hitAreas;

	TooltipPane(List<HitArea> hitAreas) {
		// Copied so that later changes to the caller's list do not change the areas this pane
		// tests.
		this.hitAreas = new ArrayList<>(hitAreas);
		addMouseMotionListener(new TooltipMoveListener(this));
	}

	/**
	 * Returns the pane's own list, not a copy.
	 */
	static List<HitArea> getHitAreas(TooltipPane pane) {
		return pane.hitAreas;
	}
}
