/*
 * Scroll pane sized by WindowLayout.preferredSize for its RootTreePanel owner and 50, not by the
 * view it wraps.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class SelectionScrollPane extends JScrollPane {
    final RootTreePanel owner;

    SelectionScrollPane(final Component view, final RootTreePanel owner) {
        super(view);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowLayout.preferredSize(owner, 50);
    }
}
