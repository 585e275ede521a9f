/*
 * Scroll pane that ignores its view's size and takes its preferred size from
 * WindowLayout.preferredSize, given the owning ListTreePanel and 50.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class ContentScrollPane extends JScrollPane {
    final ListTreePanel owner;

    ContentScrollPane(final Component view, final ListTreePanel owner) {
        super(view);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowLayout.preferredSize(owner, 50);
    }
}
