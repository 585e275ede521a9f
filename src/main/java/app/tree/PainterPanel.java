/*
 * Hands painting to PrintPreviewFrame.drawPage for the owning frame, after the standard panel
 * background is painted.
 */
package app.tree;

import java.awt.Graphics;

import javax.swing.JPanel;

class PainterPanel extends JPanel {
	final PrintPreviewFrame owner;

	PainterPanel(PrintPreviewFrame owner) {
		this.owner = owner;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		PrintPreviewFrame.drawPage(owner, g);
	}
}
