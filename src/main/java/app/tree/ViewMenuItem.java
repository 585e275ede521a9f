package app.tree;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.ToolTipManager;

/** View menu entry of the explorer window that shows or hides the items' descriptions as tooltips. */
class ViewMenuItem extends JCheckBoxMenuItem {
    final ExplorerWindow window;

    ViewMenuItem(ExplorerWindow window) {
        super(Strings.lookup("Descriptions"), true);
        this.window = window;
        // Only later toggles register or unregister the tree: the checked state is set in super,
        // before this listener is added.
        addItemListener(e -> {
            if (isSelected())
                ToolTipManager.sharedInstance().registerComponent(ExplorerWindow.getTree(window));
            else
                ToolTipManager.sharedInstance().unregisterComponent(ExplorerWindow.getTree(window));
        });
    }
}
