package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button of the match window that looks again which items and slots have matches, and shows them. */
class LeftToolbarAction extends AbstractAction {
    final MatchWindow window;

    LeftToolbarAction(MatchWindow window) {
        this.window = window;
        // The localized caption is set once, at construction.
        Strings.localize(this, "Show matches");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MatchWindow.matchAllClasses(window);
        // Repaints after matching so the tree shows the new match state.
        MatchWindow.getLeftTree(window).repaint();
    }
}
