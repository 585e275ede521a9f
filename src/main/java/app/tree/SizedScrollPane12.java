/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the CatalogTreePanel passed in, with 50 as the second argument; the PairPickerDialog owner
 * is only stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane12 extends JScrollPane {
	final CatalogTreePanel sizeSource;
	final PairPickerDialog owner;

	SizedScrollPane12(PairPickerDialog owner, Component view, CatalogTreePanel sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
