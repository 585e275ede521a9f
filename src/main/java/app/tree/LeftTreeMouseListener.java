package app.tree;

import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Mouse of the match window's left tree: the right button picks rows like the left one, and a
 * double click on a slot matches it with the scopes selected on the right.
 */
class LeftTreeMouseListener extends TreeMouseListener {
    final MatchWindow window;

    LeftTreeMouseListener(MatchWindow window, Object unused) {
        super(MatchWindow.getLeftTree(window));
        this.window = window;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The base handler runs first, so the row under the mouse is picked before the double
        // click is handled.
        super.mousePressed(e);
        // Single clicks, and any click while the window is editable, stop after the base handling.
        if (e.getClickCount() < 2 || MatchWindow.isEditable(window))
            return;
        TreePath path = MatchWindow.getLeftTree(window).getPathForLocation(e.getX(), e.getY());
        // A click off any row, or on a row whose object is not a slot, does nothing.
        Slot slot = path == null ? null
                : MatchWindow.unwrapObject(window, ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
        if (slot == null)
            return;
        // The right selection is read anew, so scopes picked since the last refresh count.
        MatchWindow.refreshRightSelection(window);
        // Each selected scope gets a mapping; the cast expects the right tree to hold only
        // ScopeNode objects.
        for (Object scope : MatchWindow.getRightSelection(window))
            MatchWindow.addMappingOf(window, slot.getNode(), slot.getLevel(), (ScopeNode) scope);
        MatchWindow.matchAllClasses(window);
        MatchWindow.getLeftTree(window).repaint();
    }
}
