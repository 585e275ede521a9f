package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the topic window that shows the section before the current one. */
class FirstAction extends AbstractAction {
    final ContentParent window;

    FirstAction(ContentParent window) {
        this.window = window;
        Strings.localize(this, "Previous section");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The step of -1 moves back one section.
        ContentParent.stepItem(window, -1);
    }
}
