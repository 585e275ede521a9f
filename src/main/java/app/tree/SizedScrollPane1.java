/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the ItemTreePanel passed in, with 50 as the second argument; the DataSet owner is only
 * stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane1 extends JScrollPane {
	final ItemTreePanel sizeSource;
	final DataSet owner;

	SizedScrollPane1(DataSet owner, Component view, ItemTreePanel sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
