package app.tree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main window's item tree: groups of labelled entries for the active
 * project, each entry running its action when it is clicked.
 */
class ItemBrowser {

    private final DefaultMutableTreeNode root;
    private final DefaultTreeModel model;
    private DefaultMutableTreeNode group;
    private JTree tree;

    /** @param project the project whose entries the tree lists; the hidden root stands for it. */
    ItemBrowser(DocumentViewer project) {
        root = new DefaultMutableTreeNode(project);
        model = new DefaultTreeModel(root);
        // The current group starts at the hidden root, so entries added before any header sit at
        // the top level.
        group = root;
    }

    /** Opens a group under a header; tooltip may be empty. */
    void addHeader(String tooltip, String text) {
        // The header becomes the current group, and later entries nest under it until endGroup.
        group = add(text, tooltip, null);
    }

    /** Opens a group under a plain label. */
    void addLabel(String text) {
        group = add(text, null, null);
    }

    /** Adds an entry that runs the given action. */
    void addAction(String text, Action action) {
        add(text, null, action);
    }

    /** Adds an entry for a topic; the topic's name is its tooltip. */
    void addTopicAction(String text, Action action, Topic topic) {
        add(text, topic == null ? null : topic.toString(), action);
    }

    /** Closes the group opened last. */
    void endGroup() {
        // Extra endGroup calls stop at the root instead of climbing to its null parent.
        if (group != root) {
            group = (DefaultMutableTreeNode) group.getParent();
        }
    }

    private DefaultMutableTreeNode add(String text, String tooltip, Action action) {
        // The root holds the project, not a BrowserItem, so top-level entries get a null parent
        // item and the cast is never tried on it.
        BrowserItem parentItem = group == root ? null : (BrowserItem) group.getUserObject();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new BrowserItem(parentItem, text, tooltip, action));
        group.add(node);
        return node;
    }

    /** The tree shown by createView, or null before it. */
    JTree getTree() {
        return tree;
    }

    /** Creates the tree that shows the entries; a click on an entry runs its action. */
    Component createView() {
        tree = new ToolTipTree(this, root);
        tree.setModel(model);
        tree.setRootVisible(false);
        // With the root hidden, root handles keep the top-level groups expandable.
        tree.setShowsRootHandles(true);
        // A JTree shows tool tips only while registered with the ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path != null) {
                    // Every node but the root holds a BrowserItem, and the hidden root cannot be
                    // hit.
                    run((BrowserItem) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
                }
            }
        });
        return tree;
    }

    /** Runs the entry's action with the entry as the event's source. */
    static void run(BrowserItem item) {
        Action action = item.getAction();
        // A click on a group without an action, or on a disabled action, does nothing.
        if (action != null && action.isEnabled()) {
            action.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.toString()));
        }
    }

    /** Reloads the entries and opens the top-level groups. */
    void refresh() {
        // Reloading collapses the tree's rows, so the expanding has to come after it.
        model.reload();
        // Before createView there is no tree, so only the model is reloaded.
        if (tree != null) {
            for (int i = root.getChildCount() - 1; i >= 0; i--) {
                tree.expandPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(i)).getPath()));
            }
        }
    }
}
