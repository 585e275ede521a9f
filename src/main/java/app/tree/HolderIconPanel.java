/*
 * Paints the image that DataSet.getImage returns for the owning DragPanelB's data set, at offset
 * 10,10, over the normal panel background.
 */
package app.tree;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class HolderIconPanel extends JPanel {
	final DragPanelB outer;

	HolderIconPanel(DragPanelB outer) {
		this.outer = outer;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Image img = DataSet.getImage(outer.dataSet);
		g.drawImage(img, 10, 10, null);
	}
}
