package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The zoom dialog's check box: while ticked, its layered graph follows the changes and is drawn. */
class EditableCheckListener implements ActionListener {

	private final ZoomDialog2 owner;

	EditableCheckListener(ZoomDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The canvas takes the check box's state after each click, so ticked means active.
		ZoomDialog2.getCanvas(owner).setActive(ZoomDialog2.getCheckBox(owner).isSelected());
	}
}
