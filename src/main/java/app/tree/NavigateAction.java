package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button of the detail window that keeps its changes and closes it. */
class NavigateAction extends AbstractAction {
    final DetailWindow window;

    NavigateAction(DetailWindow window) {
        this.window = window;
        // Labelled with the key OK. The work is the window's save.
        Strings.localize(this, "OK");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DetailWindow.save(window);
    }
}
