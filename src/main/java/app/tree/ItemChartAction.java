package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the tool window's item tree pop-up: opens the chart of the item clicked ({@link ChartDatasetBuilder}). */
class ItemChartAction extends AbstractAction {

    final TreeMouseListener2 owner;

    ItemChartAction(TreeMouseListener2 owner) {
        this.owner = owner;
        Strings.localize(this, "Chart");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MindMapNode item = TreeMouseListener2.getSelectedItem(owner);
        // With no item under the click there is nothing to chart.
        if (item == null) {
            return;
        }
        // The chart opens on the same screen as the tree that was clicked.
        ToolWindowFactory tree = (ToolWindowFactory) TreeMouseListener2.getTree(owner);
        new ChartDatasetBuilder(ToolWindow.getWorkspace(tree.owner)).render(item, tree.getGraphicsConfiguration());
    }
}
