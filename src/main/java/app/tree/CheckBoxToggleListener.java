/*
 * Lets a click on a checkbox row of the selection dialog's tree flip that checkbox, then drops the
 * row from the tree selection so no row stays highlighted and a second click on the same row
 * toggles it again.
 */
package app.tree;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class CheckBoxToggleListener implements TreeSelectionListener {
  final SelectionDialog2 owner;

  private CheckBoxToggleListener(SelectionDialog2 owner) {
    this.owner = owner;
  }

  /**
   * The scroll pane argument is ignored; only the owner is kept, to reach its tree.
   */
  CheckBoxToggleListener(SelectionDialog2 owner, SizedScrollPane6 unused) {
    this(owner);
  }

  @Override
  public void valueChanged(TreeSelectionEvent e) {

    TreePath[] tps = e.getPaths();
    if(tps == null)
      return;
    for(int i = 0; i < tps.length; i++) {
      // selecting a checkbox row toggles it; the selection itself is cleared again
      try {
        if(e.isAddedPath(i)) {
          DefaultMutableTreeNode selnode = (DefaultMutableTreeNode)tps[i].getLastPathComponent();
          Object selnodeobj = selnode.getUserObject();
          if(selnodeobj instanceof JCheckBox) {
            JCheckBox seljcb = (JCheckBox)selnodeobj;
            if(seljcb.isEnabled()) {
              // Disabled boxes keep their state, but their row is still deselected below.
              boolean newvalue = (seljcb.isSelected() ? false : true);
              seljcb.setSelected(newvalue);
            }
          }
          SelectionDialog2.getTree(owner).removeSelectionPath(tps[i]);
          SelectionDialog2.getTree(owner).repaint();
        }
      } catch(Exception exx) {
      }
    }

  }
}
