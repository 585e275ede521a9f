package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The tool dialog's check box: while ticked, its graph follows the changes and is drawn. */
class CheckBoxListener implements ActionListener {

	private final ToolDialog owner;

	CheckBoxListener(ToolDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The view follows the box's state after the click, so unticking deactivates it as well.
		ToolDialog.getView(owner).setActive(ToolDialog.getCheckBox(owner).isSelected());
	}
}
