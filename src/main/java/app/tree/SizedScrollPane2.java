/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the ItemTreePanel passed in, with 50 as the second argument; the ConfigPanel owner is only
 * stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane2 extends JScrollPane {
	final ItemTreePanel sizeSource;
	final ConfigPanel owner;

	SizedScrollPane2(ConfigPanel owner, Component view, ItemTreePanel sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
