/*
 * On a mouse press, opens a dialog that picks the root items of the current panel's usage marker.
 * On confirmation it stores them as the new roots, writes their description into the relation
 * field and clears the panel.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;

/** A click on the relation field of a grid window picks the labels the current view starts from. */
class RelationMouseListener extends MouseAdapter {

	private final ViewPane pane;

	RelationMouseListener(ViewPane pane, Object marker) {
		this.pane = pane;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		TreeTablePanel3 panel = pane.getCurrentPanel();
		UsageMarker marker = panel.getStatusBar();
		// The dialog gets a copy of the current roots as its starting choice, and it is read-only
		// when the document is not allowed.
		ItemSelectionDialog dialog = new ItemSelectionDialog(ViewPane.getRelationField(pane).getText(),
				TreeTablePanel3.getDocument(panel), new HashSet<LabeledItem>(marker.getRootSet()),
				!DocumentViewer.isAllowed(TreeTablePanel3.getDocument(panel)), e.getComponent().getGraphicsConfiguration());
		// Cancelling leaves the roots, the field and the panel unchanged.
		if (!dialog.isConfirmed()) {
			return;
		}
		marker.setRoots(dialog.getSelection());
		ViewPane.getRelationField(pane).setText(ItemRegistry2.describe(TreeTablePanel3.getDocument(panel), marker.getRootSet()));
		panel.clear();
	}
}
