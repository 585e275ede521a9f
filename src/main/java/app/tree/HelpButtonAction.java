package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button of the topic window that shows the help page. */
class HelpButtonAction extends AbstractAction {
    final ContentParent window;

    HelpButtonAction(ContentParent window) {
        this.window = window;
        Strings.localize(this, "Help");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new help action on each run, with the topic window as its owner and frame source.
        new HelpAction(window).actionPerformed(e);
    }
}
