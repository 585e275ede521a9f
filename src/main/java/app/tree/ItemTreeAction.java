package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of the tool window's item tree: selects, in the tag tree, the tags of
 * the items chosen in the item tree (the other way round from SelectMatchingAction).
 */
final class ItemTreeAction extends AbstractAction {
    final ToolWindow owner;

    ItemTreeAction(ToolWindow owner) {
        super();
        this.owner = owner;
        Strings.localize(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Clears the tag tree first, so only the tags of the items chosen now stay selected.
        ToolWindow.getRightTree(owner).clearSelection();
        // Comes before the loop reads getSelectedItems; keep that order. Every selected item is
        // cast to MindMapNode, so another type throws ClassCastException.
        ToolWindow.collectSelectedItemsOf(owner);
        for (Object item : ToolWindow.getSelectedItems(owner)) {
            for (LabeledItem tag : ((MindMapNode) item).getLinkSetHolder()) {
                ToolWindow.getRightTree(owner).revealNode(tag);
            }
        }
    }
}
