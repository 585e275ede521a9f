package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The item table window's menu entry that keeps the changes and closes it. */
class SaveMenuAction extends AbstractAction {
	private final MainWindow window;

	SaveMenuAction(MainWindow window) {
		this.window = window;
		Strings.register(this, "Save");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Keeping the changes and closing are both done through invokeUndo.
		MainWindow.invokeUndo(window);
	}
}
