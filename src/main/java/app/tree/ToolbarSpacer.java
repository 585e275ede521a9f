/*
 * Counts the groups and items of the explorer window's project and shows them in an information
 * dialog, with singular or plural words to match each count.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Button of the explorer window that tells how many groups and items the project has. */
class ToolbarSpacer extends AbstractAction {
    final ExplorerWindow window;

    ToolbarSpacer(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Info");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        OutlineTree project = ExplorerWindow.getProject(window);
        // The dialog is parented to the window's frame and titled with the window's title.
        JOptionPane.showMessageDialog(ExplorerWindow.getFrame(window),
                describe(project.getGroups().size(), project.getAllItems().size()), ExplorerWindow.getTitle(window),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Picks the key by exact count: describe(1, 3) gives 1, the looked-up "group", a comma, then 3
     * and the looked-up "items"; a count of 0 takes the plural.
     */
    static String describe(int groups, int items) {
        return groups + " " + Strings.lookup(groups == 1 ? "group" : "groups") + ", " + items + " "
                + Strings.lookup(items == 1 ? "item" : "items");
    }
}
