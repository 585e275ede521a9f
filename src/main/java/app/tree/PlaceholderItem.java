package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A caption in a cell menu: it shows its text and does nothing. */
class PlaceholderItem extends AbstractAction {

	PlaceholderItem(TableMouseHandler3 h, String caption) {
		super(Strings.get(caption));
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
