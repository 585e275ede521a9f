/*
 * Builds the same filtered asset hierarchy as the checked tree: the registry's roots, kept when
 * the viewer has a tag in their subtree and, in professional mode, only when visible. It adds no
 * data branch and no self-leaf for groups. It keeps an ItemSelection built from the caller's
 * options, which is used to collapse rows, and a Visibility cache keyed by AssetNode that starts
 * empty. Package helpers reach both through the static accessors cacheOf and optionsOf.
 */
package app.tree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class HierarchyTree extends JTree {
    /**
     * Starts empty and is filled by no code in this class; cacheOf exposes it to package helpers.
     */
    private final Map<AssetNode, Visibility> cache = new HashMap();
    private final DocumentViewer owner;
    private final ItemSelection options;

    public HierarchyTree(DocumentViewer source, ItemSelection initialOptions, boolean isVer) {
        this.owner = source;
        DefaultMutableTreeNode root = this.buildRoot();
        DefaultTreeModel model = new DefaultTreeModel(root);
        this.setModel(model);
        this.setLargeModel(true);
        this.setCellRenderer(new ColoredTreeCellRenderer(this));
        // Assigned after setModel, so collapseMatching on the next line runs against a tree that
        // already has its rows.
        this.options = new ItemSelection(initialOptions);
        TreeUtils.collapseMatching(this, this.options.getItems());
        this.expandRow(0);
        this.addTreeWillExpandListener(new RootCollapseGuard());
        // When isVer is true no selection listener is attached, so selecting rows fires no
        // HierarchySelectionHandler.
        if (!isVer) {
            this.addTreeSelectionListener(new HierarchySelectionHandler(this));
        }

    }

    private DefaultMutableTreeNode buildRoot() {
        String[] labels = Strings.load();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(AssetRegistry.rootName);
        Iterator rootIterator = AssetRegistry.getRoots().iterator();

        while(rootIterator.hasNext()) {
            AssetNode action = (AssetNode)rootIterator.next();
            if (this.owner.hasTagInTree(action) || labels == null) {
                if (!Features.isProfessionalMode() || action.isVisible()) {
                    DefaultMutableTreeNode actionNode = buildNode(this.owner, action);
                    root.add(actionNode);
                }

                if (labels == null) {
                    break;
                }
            }
        }

        return root;
    }

    private static DefaultMutableTreeNode buildNode(DocumentViewer owner, AssetNode action) {
        String[] labels = Strings.load();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(action);
        // Unlike the checked tree, a group gets no leaf copy of itself, so it appears only as a
        // parent of its filtered children.
        if (action.getChildren().isEmpty()) {
            return node;
        } else {
            Iterator childIterator = action.getChildren().iterator();

            while(childIterator.hasNext()) {
                AssetNode child = (AssetNode)childIterator.next();
                if (owner.hasTagInTree(child) || labels == null) {
                    if (!Features.isProfessionalMode() || child.isVisible()) {
                        DefaultMutableTreeNode childNode = buildNode(owner, child);
                        node.add(childNode);
                    }

                    if (labels == null) {
                        break;
                    }
                }
            }

            return node;
        }
    }

    public ItemSelection getOptions() {
        return this.options;
    }

    static Map cacheOf(HierarchyTree tree) {
        return tree.cache;
    }

    static ItemSelection optionsOf(HierarchyTree tree) {
        return tree.options;
    }
}
