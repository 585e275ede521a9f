/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the MultiSelectionModel passed in, with 50 as the second argument; the ProfilePanel owner is
 * only stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane3 extends JScrollPane {
	final MultiSelectionModel sizeSource;
	final ProfilePanel owner;

	SizedScrollPane3(ProfilePanel owner, Component view, MultiSelectionModel sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
