/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the FilterTreePanel passed in, with 50 as the second argument; the SetEditorDialog owner is
 * only stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane18 extends JScrollPane {
	final FilterTreePanel sizeSource;
	final SetEditorDialog owner;

	SizedScrollPane18(SetEditorDialog owner, Component view, FilterTreePanel sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
