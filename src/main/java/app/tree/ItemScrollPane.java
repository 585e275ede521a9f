package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane that reports WindowLayout.preferredSize for its FilteredTreePanel owner and 50 as
 * its preferred size, whatever the view needs.
 */
final class ItemScrollPane extends JScrollPane {
    final FilteredTreePanel owner;

    ItemScrollPane(final Component view, final FilteredTreePanel owner) {
        super(view);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowLayout.preferredSize(owner, 50);
    }
}
