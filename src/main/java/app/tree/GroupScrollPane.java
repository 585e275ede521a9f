package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred size comes from WindowLayout.preferredSize for the owning
 * MultiSelectionModel and 50, not from its view.
 */
final class GroupScrollPane extends JScrollPane {
    final MultiSelectionModel owner;

    GroupScrollPane(final Component view, final MultiSelectionModel owner) {
        super(view);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowLayout.preferredSize(owner, 50);
    }
}
