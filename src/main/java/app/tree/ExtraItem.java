package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry of the style window, shown with the extra package: opens the catalog's tree selection. */
class ExtraItem extends AbstractAction {
	private final RowContextMenuAdapter handler;

	ExtraItem(RowContextMenuAdapter h) {
		handler = h;
		Strings.localize(this, "Manage");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Opens over the style window's frame, on the same screen as its panel.
		new TreeSelectionDialog(StyleSource.getFrame(handler.panel), null, Strings.lookup("Manage"),
				handler.panel.getGraphicsConfiguration());
	}
}
