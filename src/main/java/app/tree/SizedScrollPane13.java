/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the CategoryTreePanel2 passed in, with 50 as the second argument; the ResultDialog owner is
 * only stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane13 extends JScrollPane {
	final CategoryTreePanel2 sizeSource;
	final ResultDialog owner;

	SizedScrollPane13(ResultDialog owner, Component view, CategoryTreePanel2 sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
