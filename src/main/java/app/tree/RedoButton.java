/*
 * Redoes the last undone change, either through a MainFrame's action group followed by a repaint,
 * or through a MainWindow5's history followed by a tree panel refresh.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button that makes the window's last undone change again. */
class RedoButton extends AbstractAction {
	private final Runnable redo;

	RedoButton(MainFrame frame) {
		this(() -> {
			MainFrame.getActionGroup(frame).redo();
			MainFrame.getContent(frame).repaint();
		});
	}

	RedoButton(MainWindow5 window) {
		this(() -> {
			MainWindow5.historyOf(window).redo();
			MainWindow5.treePanelOf(window).refresh();
		});
	}

	private RedoButton(Runnable redo) {
		Strings.localize(this, "Redo");
		this.redo = redo;
		// Starts disabled, so it stays unusable until something enables it.
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		redo.run();
	}
}
