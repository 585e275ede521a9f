package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane17 extends JScrollPane {
	final LinkPanel sizeSource;
	final ItemSelectionDialog2 owner;

	SizedScrollPane17(ItemSelectionDialog2 owner, Component view, LinkPanel sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
