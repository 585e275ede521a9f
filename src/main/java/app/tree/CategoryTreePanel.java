/*
 * Shows a list of options as a Swing tree, with the title as the root and one CheckableNode per
 * option beneath it. The cell renderer and the selection listener both receive this panel. They
 * read and write the chosen option through the package-level static accessors, because the field
 * is private. getSelected then returns whatever the listener last stored, or null before any
 * selection.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class CategoryTreePanel extends JPanel {

    private JTree tree;
    private LabeledValue selected;

    public CategoryTreePanel(String title, List<LabeledValue> options) {

        super(new FlowLayout(FlowLayout.LEFT));
        setBackground(Color.WHITE);
        tree = new JTree(buildTree(title, options));
        // Row 0 is the root; expanding it first makes row 1 the first option, so the second call
        // expands that option's row if it exists.
        tree.expandRow(0);
        tree.expandRow(1);
        tree.setCellRenderer(new CheckBoxTreeRenderer(this));
        tree.addTreeSelectionListener(new CategorySelectionListener(this, null));
        tree.addTreeWillExpandListener(new RootCollapseGuard());
        add(tree);
    }

    public LabeledValue getSelected() {
        return selected;
    }

    /**
     * Each option is wrapped in a CheckableNode in list order. When FlowFlags.current() returns
     * null, the root comes back with no children.
     */
    private DefaultMutableTreeNode buildTree(String title, List<LabeledValue> children) {

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(title);
        String[] flags = FlowFlags.current();
        for (LabeledValue o : children) {

            if (flags == null)
                return root;
            root.add(new CheckableNode(o));
            if (flags == null)
                break;

        }

        return root;
    }

    /**
     * These accessors give same-package helpers, such as the selection listener, read and write
     * access to the private selection field.
     */
    static LabeledValue getSelectedFrom(CategoryTreePanel panel) {
        return panel.selected;
    }

    static void setSelectedFrom(CategoryTreePanel panel, LabeledValue value) {
        panel.selected = value;
    }
}
