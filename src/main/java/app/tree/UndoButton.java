/*
 * Toolbar action that runs a stored undo step: for a MainFrame it undoes in the action group, then
 * repaints the content; for a MainWindow5 it undoes in the history, then refreshes the tree panel.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button that takes back the window's last change. */
class UndoButton extends AbstractAction {
	private final Runnable undo;

	UndoButton(MainFrame frame) {
		this(() -> {
			MainFrame.getActionGroup(frame).undo();
			MainFrame.getContent(frame).repaint();
		});
	}

	UndoButton(MainWindow5 window) {
		this(() -> {
			MainWindow5.historyOf(window).undo();
			MainWindow5.treePanelOf(window).refresh();
		});
	}

	private UndoButton(Runnable undo) {
		Strings.localize(this, "Undo");
		this.undo = undo;
		// Starts disabled, so it cannot fire until something calls setEnabled(true).
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		undo.run();
	}
}
