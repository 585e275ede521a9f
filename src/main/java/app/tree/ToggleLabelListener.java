package app.tree;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handles a click onto the label by opening an edit dialog for the current
 * value
 */
class ToggleLabelListener extends MouseAdapter {

	final EntryEditDialog4 owner;
	final TreeNode5 optionsModel;
	final Window window;

	ToggleLabelListener(EntryEditDialog4 owner, TreeNode5 optionsModel, Window window) {
		this.owner = owner;
		this.optionsModel = optionsModel;
		this.window = window;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The new edit status depends on the current one
		final boolean newEditStatus = !optionsModel.isEditable();

		final EditDialog dialog = new EditDialog(EntryEditDialog4.getCurrentValue(owner),
				newEditStatus, window.getGraphicsConfiguration());
		EntryEditDialog4.setCurrentValue(owner, dialog.getCopy());

		EntryEditDialog4.getValueField(owner).setText(EntryEditDialog4.getCurrentValue(owner).toString());

	}
}
