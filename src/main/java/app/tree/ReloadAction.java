package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReloadAction extends AbstractAction {

	final SelectionDialog panel;

	ReloadAction(final SelectionDialog panel) {

		super();

		this.panel = panel;

		Strings.localize(this);
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		SelectionDialog.resetViewOf(this.panel);
	}

}
