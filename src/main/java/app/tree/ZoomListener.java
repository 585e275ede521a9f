package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Listener that reapplies the zoom when the zoom control changes */
class ZoomListener implements ChangeListener, ItemListener, ActionListener {
  final ContentParent owner;

  private ZoomListener(ContentParent parent) {
    owner = parent;
  }

  @Override
  public void stateChanged(ChangeEvent ev) {
    ContentParent.updateZoom(owner);
  }

  @Override
  public void itemStateChanged(ItemEvent ev) {
    ContentParent.updateZoom(owner);
  }

  ZoomListener(ContentParent parent, ContentActivationListener marker) {
    this(parent);
  }

  /** On a tree-table, what the zoom key does: it opens the selected rows one level further. */
  private Runnable zoomIn;

  ZoomListener(TreeTablePanel panel) {
    this((ContentParent) null);
    zoomIn = () -> {
      expandSelected(TreeTablePanel.getTree(panel), TreeTablePanel.getTable(panel));
      panel.refresh();
    };
  }

  ZoomListener(TreeTablePanel2 panel) {
    this((ContentParent) null);
    zoomIn = () -> {
      expandSelected(TreeTablePanel2.getTree(panel), TreeTablePanel2.getTable(panel));
      panel.refresh();
    };
  }

  /** On a plain table, the zoom key makes its font a step larger. */
  ZoomListener(ResultTablePanel panel) {
    this((ContentParent) null);
    zoomIn = () -> ZoomAction.scale(ResultTablePanel.getTable(panel), 1);
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    if (zoomIn != null) {
      zoomIn.run();
    } else {
      ContentParent.updateZoom(owner);
    }
  }

  /** Opens the tree rows selected in the table, the last first so the rows above keep their places. */
  static void expandSelected(JTree tree, JTable table) {
    int[] rows = table.getSelectedRows();
    for (int i = rows.length - 1; i >= 0; i--) {
      tree.expandRow(rows[i]);
    }
  }
}
