package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's Edit menu entry that removes the links selected in the left tree. */
class EditAction3 extends AbstractAction {

	private final MainFrame2 frame;

	EditAction3(MainFrame2 frame) {
		super(Strings.lookup("Remove link"));
		this.frame = frame;
		// Enabled once, from whether the frame is read-only when the menu is built.
		setEnabled(!MainFrame2.isReadOnly(frame));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame2.removeSelectedLinks(frame);
	}
}
