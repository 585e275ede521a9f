/*
 * Rebuilds the tree selection from the document: starting at the root row, it walks the nodes and
 * selects and collapses those the current filter mode picks, then tells the table model that all
 * its data changed. With category filtering on, level-2 items are chosen; otherwise a child of a
 * level-2 item is chosen when the document's lookup returns it for the given section.
 */
package app.tree;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeTableSyncer {
  private final Document3 document;
  private final JTree tree;
  private final AbstractTableModel tableModel;

  public TreeTableSyncer(DocumentViewer context, JTree tree, AbstractTableModel tableModel) {
    this.document = context.getContext();
    this.tree = tree;
    this.tableModel = tableModel;
  }

  public void refresh(boolean filterByCategory, AbstractTreeView view, Section selection) {
    tree.clearSelection();

    // Since the selection was just cleared, this is normally null and the walk starts from the
    // node in row 0.
    TreePath[] paths = tree.getSelectionPaths();
    String[] strings = WindowLayout.getStrings();
    if (paths == null || paths.length == 0) {
      DefaultMutableTreeNode root =
          (DefaultMutableTreeNode) tree.getPathForRow(0).getLastPathComponent();
      refreshNode(root, filterByCategory, view, selection);
      if (strings != null) {
        this.tableModel.fireTableDataChanged();
        return;
      }
    }

    for (TreePath path : paths) {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) path.getLastPathComponent();
      refreshNode(root, filterByCategory, view, selection);
      if (strings != null) {
        continue;
      }
      if (strings == null) {
        return;
      }
    }

    this.tableModel.fireTableDataChanged();
  }

  private void refreshNode(
      DefaultMutableTreeNode node, boolean filterByCategory, AbstractTreeView view, Section selection) {
    String[] strings = WindowLayout.getStrings();
    Object userObject = node.getUserObject();
    if (userObject instanceof Item) {
      Item item = (Item) userObject;
      TreeItem r = (TreeItem) item;
      Object viewOfNode = view.createViewFor(r);
      // A null view skips the node and its whole subtree, because this return comes before the
      // child loop.
      if (viewOfNode == null) {
        return;
      }

      if (filterByCategory && item.getLevel() == 2) {
        TreePath path = new TreePath(node.getPath());
        tree.collapsePath(path);
        tree.addSelectionPath(path);
      }

      Item parent = item.getParent();
      if (!filterByCategory && parent != null && parent.getLevel() == 2) {
        TreeNode5 key = view.getKey();
        int count = view.getKey().countMatches(parent, selection);
        // With exactly one match nothing is selected here; for 0 or 2 or more, only the child that
        // lookup returns is selected.
        if (count != 1) {
          Object match = document.lookup(parent, key, selection);
          if (item == match) {
            TreePath path = new TreePath(node.getPath());
            tree.collapsePath(path);
            tree.addSelectionPath(path);
          }
        }
      }
    }

    int childCount = node.getChildCount();
    for (int i = 0; i < childCount; i++) {
      TreeNode child = node.getChildAt(i);
      refreshNode((DefaultMutableTreeNode) child, filterByCategory, view, selection);
      // When getStrings() returns null only the first child of each node is visited.
      if (strings != null) {
        continue;
      }
      if (strings == null) {
        break;
      }
    }
  }
}
