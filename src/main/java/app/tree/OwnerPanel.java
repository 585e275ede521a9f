/*
 * Hands drawing to DataSet.paintData for the owning data set, after the standard panel background
 * is painted.
 */
package app.tree;

import java.awt.Graphics;

import javax.swing.JPanel;

class OwnerPanel extends JPanel {
	final DataSet owner;

	OwnerPanel(DataSet owner) {
		this.owner = owner;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		DataSet.paintData(owner, g);
	}
}
