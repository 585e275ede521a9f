/*
 * Builds a Swing tree of the asset hierarchy, with a check state for each row taken from a set of
 * selected elements. Nodes come from AssetRegistry's roots and are kept only when the owning
 * viewer has a tag in their subtree and, in professional mode, only when they are visible. The
 * file watcher's actions go under one extra branch. The tree holds its own copy of the selection,
 * and stateOfSubtree turns it into a Y, N or H state per node. Package helpers reach that state
 * through the static accessors stateOfNode and selectedOf.
 */
package app.tree;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class CheckedHierarchyTree extends JTree {
    /**
     * The set that stateOfGroup and stateOfItem test for membership. getSelected and selectedOf
     * hand out this same set, so changes made through them alter what the tree reports.
     */
    private final Set<AssetElement> selected;

    /**
     * Viewer whose hasTagInTree decides which asset nodes are included, and whose file watcher
     * supplies the actions for the data branch.
     */
    private final DocumentViewer owner;

    /**
     * Label of the node that groups the file watcher's actions under the root, set once in the
     * static block.
     */
    private static final String dataLabel;

    static {
        char[] chars = "".toCharArray();
        int index = 0;

        // The first character is processed before the length is checked
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 85;
                    break;
            }

            chars[index] = (char)(chars[index] ^ (73 ^ mask));
            index++;
        } while (index < chars.length);

        dataLabel = new String(chars).intern();
    }

    public CheckedHierarchyTree(DocumentViewer context, Set<AssetElement> selected) {
        this.setBackground(Color.WHITE);
        this.owner = context;
        String[] labels = Strings.load();
        DefaultMutableTreeNode root = this.buildTree();
        DefaultTreeModel model = new DefaultTreeModel(root);
        this.setModel(model);
        this.setLargeModel(true);
        this.setCellRenderer(new CheckedTreeCellRenderer(this));
        boolean noLabels = labels == null;
        // Copied with the HashSet constructor, so later edits to the caller's set do not change
        // this tree's state.
        this.selected = new HashSet(selected);
        // Everything in the registry's flat list that was not passed in as selected.
        HashSet unselected = new HashSet(AssetRegistry.getFlatList());
        unselected.removeAll(selected);
        // Only the smaller of the two sets goes to collapseMatching, and a tie goes to the
        // unselected set. For example, 3 selected out of 10 gives 3 < 7, so the selected set is
        // used.
        if (this.selected.size() < unselected.size()) {
            TreeUtils.collapseMatching(this, this.selected);
            if (noLabels) {
                TreeUtils.collapseMatching(this, unselected);
            }
        } else {
            TreeUtils.collapseMatching(this, unselected);
        }

        // Row 0 is the root, so its top-level children show at once.
        this.expandRow(0);
        this.addTreeSelectionListener(new CheckedSelectionHandler(this,  null));
        this.addTreeWillExpandListener(new RootCollapseGuard());
    }

    private DefaultMutableTreeNode buildTree() {
        String[] labels = Strings.load();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(AssetRegistry.rootName);
        boolean noLabels = labels == null;

        Iterator rootIterator = AssetRegistry.getRoots().iterator();

        while(rootIterator.hasNext()) {
            AssetNode action = (AssetNode)rootIterator.next();
            if (noLabels) {
                break;
            }

            // The same filter is applied again for children in buildNode, so a node is dropped
            // together with its whole subtree.
            if (this.owner.hasTagInTree(action) || noLabels) {
                // Outside professional mode every root that passes the tag check is added. In
                // professional mode only visible ones are added.
                if (!Features.isProfessionalMode() || action.isVisible()) {
                    DefaultMutableTreeNode actionNode = buildNode(this.owner, action);
                    root.add(actionNode);
                }

                if (noLabels) {
                    break;
                }
            }
        }

        Collection entries = this.owner.getFileWatcher().getAllActions();
        // With no actions, no data node is created and the root holds only asset nodes.
        if (entries.isEmpty()) {
            return root;
        }

        DefaultMutableTreeNode dataNode = new DefaultMutableTreeNode(dataLabel);
        root.add(dataNode);
        Iterator entryIterator = entries.iterator();

        while(entryIterator.hasNext()) {
            Action entry = (Action)entryIterator.next();
            if (noLabels) {
                return dataNode;
            }

            dataNode.add(new DefaultMutableTreeNode(entry));
            if (noLabels) {
                break;
            }
        }

        return root;
    }

    private static DefaultMutableTreeNode buildNode(DocumentViewer owner, AssetNode action) {
        String[] labels = Strings.load();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(action);
        // A node with no children becomes a leaf holding the asset, and stateOfSubtree reads its
        // state from the selected set.
        if (action.getChildren().isEmpty()) {
            return node;
        } else {
            // A group below depth 0 gets a first child holding the same asset node. This gives the
            // group itself a leaf row whose membership counts toward the group's aggregated state.
            if (action.getDepth() > 0) {
                node.add(new DefaultMutableTreeNode(action));
            }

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

    public Set<AssetElement> getSelected() {
        return this.selected;
    }

    private Visibility stateOfSubtree(DefaultMutableTreeNode node) {
        String[] labels = Strings.load();
        boolean noLabels = labels == null;
        // A leaf's state is its user object's membership in the selected set. Any other user
        // object, such as a label string, counts as N.
        if (node.getChildCount() == 0) {
            Object userObject = node.getUserObject();
            if (userObject instanceof AssetNode) {
                return this.stateOfGroup((AssetNode)userObject);
            } else {
                return userObject instanceof Action ? this.stateOfItem((Action)userObject) : Visibility.N;
            }
        } else {
            int selectedCount = 0;
            int childCount = node.getChildCount();

            for(int childIndex = 0; childIndex < childCount; ++childIndex) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(childIndex);
                Visibility childState = this.stateOfSubtree(child);
                if (noLabels) {
                    return childState;
                }

                // One half-selected child makes the whole node H without looking at the remaining
                // children.
                if (childState == Visibility.H) {
                    return Visibility.H;
                }

                if (childState == Visibility.Y) {
                    ++selectedCount;
                }

                if (noLabels) {
                    break;
                }
            }

            // For example, children Y, N, Y give 2 of 3 and the result is H. All Y gives Y, and
            // none gives N. The node's own user object is not checked once it has children.
            if (selectedCount == 0) {
                return Visibility.N;
            } else {
                return selectedCount == childCount ? Visibility.Y : Visibility.H;
            }
        }
    }

    private Visibility stateOfGroup(AssetNode action) {
        return this.selected.contains(action) ? Visibility.Y : Visibility.N;
    }

    private Visibility stateOfItem(Action item) {
        return this.selected.contains(item) ? Visibility.Y : Visibility.N;
    }

    static Visibility stateOfNode(CheckedHierarchyTree tree, DefaultMutableTreeNode node) {
        return tree.stateOfSubtree(node);
    }

    static Set selectedOf(CheckedHierarchyTree tree) {
        return tree.selected;
    }
}
