/*
 * Makes clicks on the SettingsPanel option tree act on the controls stored in its nodes. Each
 * newly selected row whose user object is an enabled check box flips its tick, and an enabled
 * radio button is selected. A click on any of the three format radios also recalculates whether
 * the two order radios are enabled. The row is then deselected and the tree repainted.
 */
package app.tree;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeCheckSelectionListener implements TreeSelectionListener {
  final SettingsPanel owner;

  private TreeCheckSelectionListener(SettingsPanel settingsPanel) {
    owner = settingsPanel;
  }

  @Override
  public void valueChanged(TreeSelectionEvent e) {
    String[] strings = WindowLayout.getStrings();
    TreePath[] paths = e.getPaths();
    if (paths == null) {
      return;
    }
    int n = 0;
    while (n < paths.length) {
      try {
        if (e.isAddedPath(n)) {
          Object userObject = ((DefaultMutableTreeNode) paths[n].getLastPathComponent()).getUserObject();
          if (userObject instanceof JCheckBox) {
            JCheckBox checkBox = (JCheckBox) userObject;
            // A disabled check box ignores the click, but the row is still deselected below.
            if (checkBox.isEnabled()) {
              checkBox.setSelected(!checkBox.isSelected());
            }
          }
          if (userObject instanceof JRadioButton) {
            JRadioButton radioButton = (JRadioButton) userObject;
            if (radioButton.isEnabled()) {
              radioButton.setSelected(true);
            }
            // This check runs even when the clicked radio is disabled, so the order radios always
            // match the current format choice.
            if (radioButton == SettingsPanel.getFormatFirstRadio(owner) || radioButton == SettingsPanel.getFormatSecondRadio(owner) || radioButton == SettingsPanel.getFormatThirdRadio(owner)) {
              // Example: choosing the first format radio makes enabled false and disables both
              // order radios, while choosing the second or third enables them again.
              boolean enabled = SettingsPanel.getFormatSecondRadio(owner).isSelected() || SettingsPanel.getFormatThirdRadio(owner).isSelected();
              SettingsPanel.getOrderFirstRadio(owner).setEnabled(enabled);
              SettingsPanel.getOrderSecondRadio(owner).setEnabled(enabled);
            }
          }
          // clicking a node only toggles its control, the node itself stays unselected
          SettingsPanel.getOptionTree(owner).removeSelectionPath(paths[n]);
          SettingsPanel.getOptionTree(owner).repaint();
        }
      } catch (Exception exception) {
        // a failing path does not stop the others
      }
      n++;
      if (strings == null) break;
    }
  }

  /**
   * The second argument is ignored; this constructor only gives other classes access to the
   * private one.
   */
  TreeCheckSelectionListener(SettingsPanel settingsPanel, Object access) {
    this(settingsPanel);
  }
}
