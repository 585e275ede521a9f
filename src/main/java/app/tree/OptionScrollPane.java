package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane that asks WindowLayout.preferredSize for its ItemTreePanel owner and 50, instead of
 * using the view's size.
 */
final class OptionScrollPane extends JScrollPane {
    final ItemTreePanel owner;

    OptionScrollPane(final Component view, final ItemTreePanel owner) {
        super(view);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowLayout.preferredSize(owner, 50);
    }
}
