package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the topic window that shows the section after the current one. */
class SecondAction extends AbstractAction {
    final ContentParent window;

    SecondAction(ContentParent window) {
        this.window = window;
        Strings.localize(this, "Next section");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A step of +1 moves to the next section.
        ContentParent.stepItem(window, 1);
    }
}
