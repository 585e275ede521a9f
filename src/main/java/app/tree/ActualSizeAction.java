package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the topic window that shows its panels at the normal font size. */
class ActualSizeAction extends AbstractAction {
    final ContentParent window;

    ActualSizeAction(ContentParent window) {
        this.window = window;
        Strings.localize(this, "Actual size");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The size is read from the look and feel's tree font at each click, so it follows the
        // current look and feel.
        ContentParent.setFontSize(window, javax.swing.UIManager.getFont("Tree.font").getSize2D());
    }
}
