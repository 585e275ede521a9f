/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the LinkPanel passed in, with 50 as the second argument; the RelationEditorDialog owner is
 * only stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane17 extends JScrollPane {
	final LinkPanel sizeSource;
	final RelationEditorDialog owner;

	SizedScrollPane17(RelationEditorDialog owner, Component view, LinkPanel sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
