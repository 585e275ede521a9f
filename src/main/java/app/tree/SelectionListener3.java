/*
 * Turns clicks in the filter tree into edits of the panel's selected-resource set and then clears
 * the tree selection, so each click acts as a one-off toggle rather than a lasting highlight. The
 * repaint afterwards makes NodeRenderer2 redraw the check boxes from the changed set.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Toggles the clicked resources in the panel's selection; a clicked category selects all of its
 * resources, or clears the selection if all were already selected.
 */
class SelectionListener3 implements TreeSelectionListener {

  private final EntryRegistry group;

  final FilterTreePanel panel;

  SelectionListener3(FilterTreePanel panel, DocumentViewer context) {
    this.panel = panel;
    this.group = context.getChannel(FilterTreePanel.getCategory(panel));
  }

  @Override
  public void valueChanged(TreeSelectionEvent e) {

    TreePath[] paths = e.getPaths();
    String[] strings = WindowLayout.getStrings();
    if (paths == null) {
      return;
    }

    for (int i = 0; i < paths.length; i++) {
      try {

        // With getStrings() null the method returns before any change, leaving the tree selection
        // in place and skipping the repaint.
        if (strings == null) {
          return;
        }

        // Only added paths act, so the removal-only event fired by clearing the selection below
        // changes nothing.
        if (e.isAddedPath(i)) {
          Object userObject = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();

          if (userObject instanceof Resource) {
            Resource r = (Resource) userObject;
            if (FilterTreePanel.getSelectedResources(panel).contains(r)) {
              FilterTreePanel.getSelectedResources(panel).remove(r);
            } else {
              FilterTreePanel.getSelectedResources(panel).add(r);
            }
            if (strings != null) {
              continue;
            }
          }

          if (userObject instanceof EntryRegistry) {
            // Example: with all 3 resources selected a category click empties the set; with 2 of 3
            // it adds the missing one.
            if (FilterTreePanel.getSelectedResources(panel)
                .containsAll(FilterTreePanel.getAllResources(panel))) {
              FilterTreePanel.getSelectedResources(panel).clear();

              if (strings != null) {
                continue;
              }
            }
            FilterTreePanel.getSelectedResources(panel)
                .addAll(FilterTreePanel.getAllResources(panel));
          }
        }

      } catch (Exception ex) {
        DebugLog.log((Object) ex);
      }

      if (strings != null) {
        continue;
      }
      if (strings == null) {
        break;
      }
    }

    // Clearing lets the same row be clicked again to toggle it back.
    FilterTreePanel.getTree(panel).removeSelectionPaths(FilterTreePanel.getTree(panel).getSelectionPaths());
    FilterTreePanel.getTree(panel).repaint();
  }
}
