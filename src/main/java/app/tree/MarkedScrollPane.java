package app.tree;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JScrollPane;

/**
 * Scroll pane that paints its children first and then, at ContentProfile level 5, draws the
 * DataSet owner's watermark centered on the pane, so the mark sits over the content.
 */
class MarkedScrollPane extends JScrollPane {
    final DataSet owner;

    MarkedScrollPane(final DataSet owner, final Component view) {
        super(view);
        this.owner = owner;
    }

    @Override
    protected void paintChildren(final Graphics g) {
        super.paintChildren(g);
        if (ContentProfile.getLevel() == 5) {
            DataSet.drawWatermark(owner, g, getWidth() / 2, getHeight() / 2);
        }
    }
}
