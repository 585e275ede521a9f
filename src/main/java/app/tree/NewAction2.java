/*
 * Asks the user for a name and creates an action under the trimmed name in the browser's project.
 * It then opens the entry dialog on that action and rebuilds the browser's type tree only when the
 * dialog returns true.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** The assignment browser's menu entry that makes a new action and opens its edit dialog. */
class NewAction2 extends AbstractAction {
	private final AssignmentBrowser browser;

	NewAction2(AssignmentBrowser browser) {
		this.browser = browser;
		Strings.register(this, "New");
		setEnabled(!AssignmentBrowser.isReadOnly(browser));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String name = JOptionPane.showInputDialog(AssignmentBrowser.getFrame(browser), Strings.localize("Name"));
		// A cancelled prompt gives null and a blank name is ignored, so no action is created.
		if (name == null || name.trim().isEmpty()) {
			return;
		}
		DocumentViewer project = AssignmentBrowser.getProject(browser);
		Action action = Action.create(project, name.trim());
		if (EntryDialogs.editEntry(project, action, AssignmentBrowser.getGraphicsConfig(browser))) {
			AssignmentBrowser.rebuildTypeTreeOf(browser);
		}
	}
}
