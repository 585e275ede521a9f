package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Entry of the topic window for a flag of the topic: 0 switches the topic on or off, 1 reads
 * its items anew; the current panel then shows the topic again.
 */
class FlagAction extends AbstractAction {
    final ContentParent window;
    private final int flag;

    FlagAction(ContentParent window, int flag) {
        this.window = window;
        this.flag = flag;
        Strings.localize(this, flag == 0 ? "Enabled" : "Refresh items");
        // This is read once here, so the enabled state does not follow later changes to the
        // window.
        setEnabled(!ContentParent.isReadOnly(window));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Topic topic = ContentParent.getElement(window);
        // Any flag other than 0 reads the items anew.
        if (flag == 0)
            topic.setEnabled(!topic.isEnabled());
        else
            topic.refreshItems();
        // This runs in both cases so the panel shows the topic again.
        ContentParent.updateZoom(window);
    }
}
