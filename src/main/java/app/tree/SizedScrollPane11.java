/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the FilteredTreePanel passed in, with 50 as the second argument; the ValuePickerDialog owner
 * is only stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane11 extends JScrollPane {
	final FilteredTreePanel sizeSource;
	final ValuePickerDialog owner;

	SizedScrollPane11(ValuePickerDialog owner, Component view, FilteredTreePanel sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
