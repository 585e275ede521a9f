package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A caption in a column menu: it shows its text and does nothing. */
class TitleItem extends AbstractAction {

	TitleItem(RowContextMenuAdapter h, String caption) {
		// The handler only chooses the constructor and is not kept; disabling the entry makes the
		// caption impossible to choose.
		super(Strings.get(caption));
		setEnabled(false);
	}

	TitleItem(TableMouseHandler5 h, String caption) {
		super(Strings.get(caption));
		setEnabled(false);
	}

	TitleItem(TableMouseHandler h, String caption) {
		super(Strings.get(caption));
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
