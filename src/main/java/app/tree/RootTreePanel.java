/*
 * Lists the items of model.getTimer() as flat leaves under one root and tracks the picked
 * SeriesItem, starting from the series' own selected item. Picks made in this tree are held only
 * in this panel; nothing in the class writes them back to the series. The renderer receives the
 * panel, and the static helpers let package code read or replace the pick and reach the tree.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class RootTreePanel extends JPanel {
    private SeriesItem selected;
    private final JTree tree;
    private static final String rootLabel = "";

    public RootTreePanel(DocumentViewer model) {
        super(new FlowLayout(FlowLayout.LEFT));

        setBackground(Color.WHITE);

        SeriesList series = model.getTimer();
        selected = series.getSelectedItem();

        tree = new JTree(buildItemNodes(series.getItems()));
        // Opening the root shows every item at once, since there are no deeper levels.
        tree.expandRow(0);

        tree.setCellRenderer(new ItemCellRenderer2(this));
        tree.addTreeSelectionListener(new ItemSelectionListener());
        tree.addTreeWillExpandListener(new RootCollapseGuard());
        add(tree);
    }

    private DefaultMutableTreeNode buildItemNodes(List<SeriesItem> list) {
        String rootTitle = Strings.applyCase(rootLabel, LetterCase.Sentence);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootTitle);

        // Items appear in the list's order; an empty list gives a root with no leaves.
        for (SeriesItem item : list) {
            root.add(new DefaultMutableTreeNode(item));
        }

        return root;
    }

    public SeriesItem getSelected() {
        return selected;
    }

    private class ItemSelectionListener implements TreeSelectionListener {
        @Override
        public void valueChanged(TreeSelectionEvent e) {
            TreePath path = tree.getSelectionPath();
            if (path == null) return;

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            Object obj = node.getUserObject();
            // A cleared selection or a click on the root keeps the earlier pick, including the one
            // taken from the series.
            if (!(obj instanceof SeriesItem)) return;

            selected = (SeriesItem) obj;
        }
    }

    static SeriesItem selectedOf(RootTreePanel panel) {
        return panel.selected;
    }

    static SeriesItem setSelectedOf(RootTreePanel panel, SeriesItem item) {
        panel.selected = item;
        return item;
    }

    static JTree treeOf(RootTreePanel panel) {
        return panel.tree;
    }
}
