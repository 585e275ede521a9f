/*
 * Scroll pane that keeps a Context host and sizes itself through WindowLayout.preferredSize with
 * the owning ListTreePanel and 50, not by its view.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class ContextScrollPane extends JScrollPane {
    final ListTreePanel owner;
    final Context host;

    ContextScrollPane(final Context host,
        final Component view, final ListTreePanel owner) {
        super(view);
        this.host = host;
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowLayout.preferredSize(owner, 50);
    }
}
