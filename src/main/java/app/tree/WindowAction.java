package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the topic window that closes it. */
class WindowAction extends AbstractAction {
    final ContentParent window;

    WindowAction(ContentParent window) {
        this.window = window;
        Strings.localize(this, "Close");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // ContentParent.close decides how the window closes; this entry only triggers it.
        ContentParent.close(window);
    }
}
