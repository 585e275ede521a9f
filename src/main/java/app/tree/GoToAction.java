/*
 * Offers the window's open items in a choice dialog, with the current one preselected, and shows
 * the item the user picks.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Entry of the topic window that shows the section the user picks. */
class GoToAction extends AbstractAction {
    final ContentParent window;

    GoToAction(ContentParent window) {
        this.window = window;
        Strings.localize(this, "Go to");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object[] items = ContentParent.getOpenItems(window).toArray();
        // With no open items there is nothing to offer, so no dialog opens.
        if (items.length == 0)
            return;
        Object picked = JOptionPane.showInputDialog(ContentParent.getFrame(window), getValue(NAME),
                ContentParent.getTitle(window), JOptionPane.QUESTION_MESSAGE, null, items,
                ContentParent.getCurrentItem(window));
        // Null means the dialog was cancelled. Any other result is one of the offered items, cast
        // to Section.
        if (picked != null)
            ContentParent.showItem(window, (Section) picked);
    }
}
