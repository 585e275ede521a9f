package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's button that opens the zoomable overview of all items. */
class ToolAction8 extends AbstractAction {

	private final MainFrame2 frame;

	ToolAction8(MainFrame2 frame) {
		super(Strings.lookup("Overview"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Passes the OVERVIEW kind; the caption comes from NAME, which was set only at
		// construction.
		MainFrame2.showView(frame, MainFrame2.OVERVIEW, (String) getValue(NAME));
	}
}
