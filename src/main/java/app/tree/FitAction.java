package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.JViewport;

/** Entry of the topic window that makes the current panel's font as large as lets all its rows show at once. */
class FitAction extends AbstractAction {
    final ContentParent window;

    FitAction(ContentParent window) {
        this.window = window;
        Strings.localize(this, "Fit");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTree tree = window.currentPanel().getTree();
        // Only a tree inside a viewport has a visible height to fit, and with no rows there is
        // nothing to divide by.
        if (!(tree.getParent() instanceof JViewport) || tree.getRowCount() == 0)
            return;
        int height = tree.getParent().getHeight();
        float size = tree.getFont().getSize2D();
        // Each row is counted 2 pixels taller than the font height.
        int rowHeight = tree.getFontMetrics(tree.getFont()).getHeight() + 2;
        // Example: size 12, viewport height 400 and 10 rows of 20 give 12 * 400 / 200 = 24.
        float fitted = size * height / (float) (rowHeight * tree.getRowCount());
        // The result is capped at three times the current size, so a few rows do not blow the font
        // up.
        ContentParent.setFontSize(window, Math.min(fitted, 3 * size));
    }
}
