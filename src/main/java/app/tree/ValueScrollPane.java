/*
 * Scroll pane that gets its preferred size from WindowLayout.preferredSize with the owning
 * NodeTreePanel and 50, whatever the view's size.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class ValueScrollPane extends JScrollPane {
    final NodeTreePanel owner;

    ValueScrollPane(final Component view, final NodeTreePanel owner) {
        super(view);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowLayout.preferredSize(owner, 50);
    }
}
