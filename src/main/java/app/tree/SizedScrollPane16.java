/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the CheckedTreePanel passed in, with 50 as the second argument; the ItemSelectionDialog
 * owner is only stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane16 extends JScrollPane {
	final CheckedTreePanel sizeSource;
	final ItemSelectionDialog owner;

	SizedScrollPane16(ItemSelectionDialog owner, Component view, CheckedTreePanel sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
