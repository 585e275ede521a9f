/*
 * Explorer-window entry that toggles each selected item's visibility, then reruns the window once;
 * it starts disabled when the window is read-only.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/** Entry of the explorer window that hides the selected items from the other windows, or shows them again. */
class CutAction extends AbstractAction {
    final ExplorerWindow window;

    CutAction(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Hide or show");
        setEnabled(!ExplorerWindow.isReadOnly(window));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean changed = false;
        for (DefaultMutableTreeNode node : ExplorerWindow.getSelectedNodesOf(window)) {
            if (node.getUserObject() instanceof MindMapNode) {
                MindMapNode item = (MindMapNode) node.getUserObject();
                // Each item flips on its own, so a mixed selection swaps states: shown items hide,
                // hidden ones show.
                item.setVisible(!item.isVisible());
                ExplorerWindow.getTreeModel(window).nodeChanged(node);
                changed = true;
            }
        }
        // Skipped when no selected node held a MindMapNode.
        if (changed)
            window.run();
    }
}
