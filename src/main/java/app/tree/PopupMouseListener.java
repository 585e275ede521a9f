/*
 * Turns mouse presses on the relation tree into actions on the owning frame. A press on a row
 * first clears the frame's selectedNode, selectedEntity and selectedRelation. A left double click
 * then expands an entity node or edits a MindMapNode, and a right click selects the row and shows
 * one of three popup menus chosen by the node's kind. The selection fields are set before an
 * action is run or a menu is shown.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
*
*  Handles mouse presses on the tree and shows the popup menus.
*
*/
class PopupMouseListener extends MouseAdapter {

  final RelationEditorFrame owner;

  /** The tree itself. */
  private final JTree tree;

  /** The row under the last mouse press. */
  private int selectedRow;

  /** Container menu. */
  private JPopupMenu containerMenu;

  /** Entity menu. */
  private JPopupMenu elementMenu;

  /** Relation menu. */
  private JPopupMenu fieldMenu;

  private PopupMouseListener(RelationEditorFrame owner, JTree relationTree) {
    this.owner = owner;
    this.tree = relationTree;
  }

  @Override
  public void mousePressed(MouseEvent event) {
    // Any exception, such as a failed cast of the path's last component, goes to
    // DebugLog.passThrough and does not reach the event thread.
    try {
      selectedRow = tree.getRowForLocation(event.getX(), event.getY());
      // getRowForLocation gives -1 off the rows, and the return leaves the earlier selection
      // fields untouched.
      if (selectedRow < 0) {
        return;
      }

      TreePath path = tree.getPathForRow(selectedRow);
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

      // Cleared on every press on a row, so a single left click leaves the frame with no
      // selection.
      owner.selectedNode = null;
      owner.selectedEntity = null;
      owner.selectedRelation = null;
      if (SwingUtilities.isLeftMouseButton(event)) {
        handleDoubleClick(event, node);
      }

      if (SwingUtilities.isRightMouseButton(event)) {
        showPopup(event, node);
      }
    } catch (Exception e) {
      DebugLog.passThrough(e);
    }
  }

  private void handleDoubleClick(MouseEvent event, DefaultMutableTreeNode node) {
    // getClickCount reaches 2 on the second quick press; single presses do nothing more here.
    if (event.getClickCount() < 2) {
      return;
    }

    // The entity check wins over a MindMapNode user object.
    if (owner.entityOfNode(node) != null) {
      owner.selectedNode = node;
      owner.selectedEntity = owner.entityOfNode(node);
      new ExpandAction3(owner).actionPerformed(null);
      return;
    }

    if (owner.userObjectOfNode(node) instanceof MindMapNode) {

      owner.selectedRelation = (MindMapNode) owner.userObjectOfNode(node);
      new EditAction(owner).actionPerformed(null);
    }
  }

  private void showPopup(MouseEvent event, DefaultMutableTreeNode node) {
    tree.setSelectionRow(selectedRow);

    // Registry nodes get the container menu without any selection field being set.
    if (owner.userObjectOfNode(node) instanceof EntryRegistry) {

      // Each menu is built on first use and reused for later presses.
      if (containerMenu == null) {
        containerMenu = new JPopupMenu();

        containerMenu.add(new DeleteAction3(owner));
        containerMenu.add(new CopyAction(owner));
      }
      containerMenu.show(tree, event.getX(), event.getY());
      return;
    }

    if (owner.entityOfNode(node) != null) {
      owner.selectedNode = node;
      owner.selectedEntity = owner.entityOfNode(node);

      if (elementMenu == null) {
        elementMenu = new JPopupMenu();

        elementMenu.add(new ExpandAction3(owner));
        elementMenu.add(new EditAction(owner));
        elementMenu.add(new CopyAction(owner));
        elementMenu.add(new DeleteAction2(owner));
      }
      elementMenu.show(tree, event.getX(), event.getY());
      return;
    }

    if (owner.relationOfNode(node) != null) {
      owner.selectedNode = node;
      owner.selectedRelation = owner.relationOfNode(node);

      if (fieldMenu == null) {
        fieldMenu = new JPopupMenu();
        fieldMenu.add(new EditAction(owner));

        // Read only when the menu is first built, so a later change to this flag does not alter an
        // existing menu.
        if (owner.isShowHints()) {
          fieldMenu.add(new ExportAction2(owner));
        }
      }
      fieldMenu.show(tree, event.getX(), event.getY());
    }
  }

  PopupMouseListener(RelationEditorFrame owner, JTree relationTree, NodeMarker marker) {
    this(owner, relationTree);
  }

}
