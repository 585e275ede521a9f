/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the TreeSelectPanel passed in, with 50 as the second argument; the MultiSelectDialog owner
 * is only stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane14 extends JScrollPane {
	final TreeSelectPanel sizeSource;
	final MultiSelectDialog owner;

	SizedScrollPane14(MultiSelectDialog owner, Component view, TreeSelectPanel sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
