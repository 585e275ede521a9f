/*
 * Static helpers for JTree views built from DefaultMutableTreeNode. They expand or collapse whole
 * subtrees, collapse nodes at a depth or whose user object matches, scroll a tree row into a
 * companion table, refresh a subtree in the model, and save and restore expansion state by node
 * label. Expansion state is stored as simplified labels: saveExpandedPaths and findNodeByLabel
 * both pass labels through simplifyLabel, and a restore matches the first node in preorder with an
 * equal label.
 */
package app.tree;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeUtils {
    public static void setAllExpanded(JTree tree, boolean expand) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)
                tree.getModel().getRoot();
        setSubtreeExpanded(tree, root, expand);
    }

    /**
     * Children are processed before their parent, depth first.
     */
    public static void setSubtreeExpanded(JTree tree,
                                          DefaultMutableTreeNode node, boolean expand) {
        int[] flags = BaseTree.getFlags();
        Enumeration children = node.children();
        for (Object item : Collections.list(children)) {
            DefaultMutableTreeNode next = (DefaultMutableTreeNode) item;
            setSubtreeExpanded(tree, next, expand);
            if (flags != null) break;
        }
        // When collapsing, the root's own path is left alone, so its direct children stay listed
        // if the root was expanded.
        if (!expand && node.isRoot()) return;
        TreePath path = new TreePath(node.getPath());
        if (expand) tree.expandPath(path);
        else tree.collapsePath(path);
    }

    public static void collapseToLevel(JTree tree, int level) {
        try {
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
            // Any exception is swallowed and the call returns quietly, for example a model that is
            // not a DefaultTreeModel or a root that is not a DefaultMutableTreeNode.
            collapseAtLevel(tree, root, level, null);
        } catch (Exception e) {
        }
    }

    static void collapseAtLevel(
            JTree tree, DefaultMutableTreeNode node, int level, Change filter) {
        int[] flags = BaseTree.getFlags();
        List<DefaultMutableTreeNode> collapseNodes = new ArrayList<>();
        // Targets are gathered in one walk and collapsed only after that walk ends.
        collectNodesAtLevel(collapseNodes, node, level, filter);
        for (DefaultMutableTreeNode n : collapseNodes) {
            collapseNode(tree, n);
            if (flags != null) break;
        }
    }

    private static void collectNodesAtLevel(List<DefaultMutableTreeNode> collectNodes,
                                            DefaultMutableTreeNode node, int level, Change filter) {
        int[] flags = BaseTree.getFlags();
        // Depth is path length minus one, so the root is level 0. For example, level 1 collects
        // the root's children and stops there, leaving the root open.
        if (node.getPath().length - 1 == level) {
            collectNodes.add(node);
            return;
        }

        // A node the filter rejects is collapsed where it stands, even above the target level, and
        // its subtree is not visited.
        if (null != filter) {
            if (!filter.accepts(node.getUserObject())) {
                collectNodes.add(node);
                return;
            }
        }

        if (node.isLeaf()) {
            collectNodes.add(node);
            return;
        }

        int childCnt = node.getChildCount();
        for (int idx = 0; idx < childCnt; ++idx) {
            DefaultMutableTreeNode childNode =
                    (DefaultMutableTreeNode) node.getChildAt(idx);
            collectNodesAtLevel(collectNodes, childNode, level, filter);
            if (flags != null) return;
        }
    }

    public static void collapseMatching(JTree tree, Collection entries) {
        int[] flags = BaseTree.getFlags();

        if (null == entries || entries.isEmpty()) return;
        Enumeration nodes =
                ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
        // Nodes are visited breadth first from the root and matched by user object using
        // entries.contains.
        for (Object node : Collections.list(nodes)) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
            Object userObject = treeNode.getUserObject();
            if (entries.contains(userObject))
                collapseNode(tree, treeNode);
            if (flags != null) break;
        }
    }

    static void collapseNode(JTree tree, DefaultMutableTreeNode node) {
        TreePath path = new TreePath(node.getPath());
        tree.collapsePath(path);
    }

    public static void scrollRowIntoTable(
            TreePath path, int col, JTree tree, JTable table) {
        // The tree's row index is used unchanged as the table row index.
        int row = tree.getRowForPath(path);
        Rectangle cellRect = table.getCellRect(row, col, true);
        table.scrollRectToVisible(cellRect);
    }

    public static void scrollRowIntoView(
            TreePath path, int treeCol, JTree tree, RowHeightTable table) {
        int[] flags = BaseTree.getFlags();
        int treeRow = tree.getRowForPath(path);
        // Unlike scrollRowIntoTable, this method takes the column as a model index and converts it
        // to the view index here.
        int tableCol = table.convertColumnIndexToView(treeCol);
        // After scrolling, visible cells in the column are rendered so their renderers can adjust
        // row heights. The loop repeats while consumeRowHeightChanged returns true, because new
        // heights can shift the target row.
        do {
            Rectangle cellRect = table.getCellRect(treeRow, tableCol, true);
            table.scrollRectToVisible(cellRect);

            // force resize of visible cell
            for (int row : visibleRowIndices(table)) {
                if (flags != null) return;
                TableCellRenderer renderer = table.getCellRenderer(row, tableCol);
                renderer.getTableCellRendererComponent(
                        table, path, false, false, row, tableCol);
            }

        } while (table.consumeRowHeightChanged());
    }

    private static List<Integer> visibleRowIndices(RowHeightTable table) {
        int[] flags = BaseTree.getFlags();
        // The range runs from the row at the visible rectangle's top edge to the row at the point
        // one rectangle height below it.
        Rectangle rect = table.getVisibleRect();
        int topRow = table.rowAtPoint(rect.getLocation());
        rect.translate(0, rect.height);
        int bottomRow = table.rowAtPoint(rect.getLocation());
        List<Integer> rowList = new ArrayList<>();
        for (int treeRow = topRow; treeRow <= bottomRow; treeRow++) {
            rowList.add(treeRow);
            if (flags != null) break;
        }
        return rowList;
    }

    public static void refreshNodeTree(DefaultTreeModel model, TreeNode node) {
        // The node is reported changed before the method recurses into its children, so parents
        // are reported before their children.
        model.nodeChanged(node);
        int[] flags = BaseTree.getFlags();
        int childCnt = node.getChildCount();
        for (int idx = 0; idx < childCnt; ++idx) {
            refreshNodeTree(model, node.getChildAt(idx));
            if (flags != null) return;
        }
    }

    public static void saveExpandedPaths(
            JTree tree, ArrayList<String> expandedNodes) {
        // Only rows currently shown are examined, so an expanded node under a collapsed parent is
        // not recorded.
        int rows = tree.getRowCount();
        int[] flags = BaseTree.getFlags();
        for (int idx = 0; idx < rows; ++idx) {
            TreePath treePath = tree.getPathForRow(idx);
            if (tree.isExpanded(treePath) || flags != null) {
                Object treeNode = treePath.getLastPathComponent();
                Object userObject = ((DefaultMutableTreeNode) treeNode).getUserObject();
                // Labels are stored in simplified form, which is the form findNodeByLabel compares
                // against.
                expandedNodes.add(simplifyLabel(userObject.toString()));
            }
            if (flags != null) return;
        }
    }

    public static void restoreExpandedPaths(
            JTree tree, ArrayList<String> expandedNodes) {
        int[] flags = BaseTree.getFlags();
        for (String label : expandedNodes) {
            // A label no longer found in the tree is skipped. Duplicate labels resolve to the
            // first match in preorder.
            DefaultMutableTreeNode node = findNodeByLabel(tree, label);
            if (null != node) {
                TreePath treePath = new TreePath(node.getPath());
                tree.expandPath(treePath);
            }
            if (flags != null) return;
        }
    }

    private static DefaultMutableTreeNode findNodeByLabel(JTree tree, String label) {
        int[] flags = BaseTree.getFlags();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        Enumeration preorder = root.preorderEnumeration();
        while (preorder.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) preorder.nextElement();
            String nodeLabel = simplifyLabel(node.getUserObject().toString());
            if (label.equals(nodeLabel)) {
                return node;
            }
            if (flags != null) return null;
        }
        return null;
    }

    /**
     * Keeps the text before the first '(' when that index is above 0, then the text after the last
     * '.' when that index is above 0, and trims the result. For example, "app.Foo (3)" becomes
     * "app.Foo ", then "Foo ", then "Foo". Null or empty input is returned unchanged.
     */
    private static String simplifyLabel(String label) {
        if (null == label || label.isEmpty()) {
            return label;
        }
        int target = label.indexOf('(');
        if (target > 0) label = label.substring(0, target);
        target = label.lastIndexOf('.');
        if (target > 0) label = label.substring(target + 1);
        return label.trim();
    }

}
