package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/** Header menu entry of the style window: keeps the pressed outcome cell as it is (locked), or lets it follow again. */
@SuppressWarnings("serial")
class ToggleMenuItem extends JCheckBoxMenuItem implements ActionListener {
	private final RowContextMenuAdapter handler;

	ToggleMenuItem(RowContextMenuAdapter h) {
		super(Strings.lookup("Locked"));
		handler = h;
		addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The menu item has already changed its check state before this runs, so isSelected is the
		// new lock state; only the row that was clicked is affected.
		StyleSource.getModel(handler.panel).setCellLocked(new int[] { RowContextMenuAdapter.getRow(handler) },
				RowContextMenuAdapter.getColumn(handler), isSelected());
		// Marks the style panel as changed.
		StyleSource.setDirty(handler.panel, true);
	}
}
