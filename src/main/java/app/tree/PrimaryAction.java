package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button of the topic window that shows all items of the topic, or again only the groups that hold items. */
class PrimaryAction extends AbstractAction {
    final ContentParent window;

    PrimaryAction(ContentParent window) {
        this.window = window;
        Strings.localize(this, "Show all");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The flag flips on each press; while it is set, the button offers to show only the groups
        // again.
        boolean all = ContentParent.setUpdating(window, !ContentParent.isUpdating(window));
        ContentParent.getActionButton(window).setText(Strings.lookup(all ? "Show groups" : "Show all"));
        ContentParent.updateZoom(window);
    }
}
