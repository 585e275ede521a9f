/*
 * Paints the overlay image of the owning DragPanel's print preview frame at offset 10,10, after
 * the standard panel background is painted.
 */
package app.tree;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class IconPanel extends JPanel {
	final DragPanel outer;

	IconPanel(DragPanel outer) {
		this.outer = outer;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Image img = PrintPreviewFrame.getOverlayImage(outer.frame);
		g.drawImage(img, 10, 10, null);
	}
}
