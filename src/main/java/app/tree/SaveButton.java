package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the choices made in a {@link HelpWindow} and closes it. */
class SaveButton extends AbstractAction {

	final HelpWindow window;

	SaveButton(HelpWindow window) {
		this.window = window;
		Strings.localize(this, "Save");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The choices are kept through the window's close path.
		HelpWindow.triggerClose(window);
	}
}
