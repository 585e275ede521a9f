package app.tree;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JScrollPane;

/**
 * Scroll pane that paints its children and then, only at ContentProfile level 5, draws the
 * PrintPreviewFrame's watermark at the pane's center so that it overlays the preview.
 */
class OverlayScrollPane extends JScrollPane {
    final PrintPreviewFrame owner;

    OverlayScrollPane(final PrintPreviewFrame owner,
        final Component view) {
        super(view);
        this.owner = owner;
    }

    @Override
    protected void paintChildren(final Graphics g) {
        super.paintChildren(g);
        if (ContentProfile.getLevel() == 5) {
            PrintPreviewFrame.drawWatermark(owner, g, getWidth() / 2, getHeight() / 2);
        }
    }
}
