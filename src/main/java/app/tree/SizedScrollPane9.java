/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the CheckedHierarchyTree passed in, with 50 as the second argument; the
 * TextAreaClickListener owner is only stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane9 extends JScrollPane {
	final CheckedHierarchyTree sizeSource;
	final TextAreaClickListener owner;

	SizedScrollPane9(TextAreaClickListener owner, Component view, CheckedHierarchyTree sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
