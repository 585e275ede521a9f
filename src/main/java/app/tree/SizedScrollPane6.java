/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the JPanel passed in, with 50 as the second argument; the SelectionDialog2 owner is only
 * stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

class SizedScrollPane6 extends JScrollPane {
	final JPanel panel;
	final SelectionDialog2 owner;

	SizedScrollPane6(SelectionDialog2 owner, Component view, JPanel panel) {
		super(view);
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.panel, 50);
	}
}
