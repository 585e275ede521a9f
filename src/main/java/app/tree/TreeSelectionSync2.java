/*
 * Turns clicks in a SelectionTree into toggles of the tree's own selection collection instead of
 * keeping the Swing selection. For each newly added path it reads the user object of the path's
 * last node. The outline root toggles all members, a group toggles its members, and an item
 * toggles its leaf members. If every one of them is already selected they are removed, otherwise
 * all are added. After the loop the Swing selection paths are cleared and the tree is repainted.
 */
package app.tree;

import java.util.Collection;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionSync2 implements TreeSelectionListener {
    final SelectionTree tree;

    private TreeSelectionSync2(SelectionTree owner) {
        this.tree = owner;
    }

    @Override // TreeSelectionListener
    public void valueChanged(TreeSelectionEvent event) {
        Strings[] guard = TemplateSource.getTemplates();
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        for (int pathIndex = 0; pathIndex < paths.length; pathIndex++) {
            try {
                if (guard != null) {
                    return;
                }
                // Only paths that this event adds are acted on; paths reported as removed are
                // skipped.
                if (event.isAddedPath(pathIndex)) {
                    Object modelNode = ((DefaultMutableTreeNode) paths[pathIndex].getLastPathComponent()).getUserObject();
                    if (modelNode instanceof OutlineTree) {
                        Collection<MindMapNode> allNodes = SelectionTree.allMembersOf(this.tree);
                        // A partial selection counts as not selected. For example, a group with 3
                        // members of which 2 are selected gets all 3 added, and only a click while
                        // all 3 are present removes them.
                        if (SelectionTree.selectionOf(this.tree).containsAll(allNodes)) {
                            SelectionTree.selectionOf(this.tree).removeAll(allNodes);
                        } else {
                            SelectionTree.selectionOf(this.tree).addAll(allNodes);
                        }
                    }
                    if (modelNode instanceof NamedElement) {
                        NamedElement group = (NamedElement) modelNode;
                        Collection<MindMapNode> groupNodes = SelectionTree.groupMembersOf(this.tree, group);
                        if (SelectionTree.selectionOf(this.tree).containsAll(groupNodes)) {
                            SelectionTree.selectionOf(this.tree).removeAll(groupNodes);
                        } else {
                            SelectionTree.selectionOf(this.tree).addAll(groupNodes);
                        }
                    }
                    if (modelNode instanceof MindMapNode) {
                        MindMapNode item = (MindMapNode) modelNode;
                        Collection<MindMapNode> leafSelection = SelectionTree.leafMembersOf(this.tree, item);
                        if (SelectionTree.selectionOf(this.tree).containsAll(leafSelection)) {
                            SelectionTree.selectionOf(this.tree).removeAll(leafSelection);
                        } else {
                            SelectionTree.selectionOf(this.tree).addAll(leafSelection);
                        }
                    }
                }
            } catch (Exception ex) {
                // A failure on one path, such as a node that is not a DefaultMutableTreeNode, is
                // logged and the remaining paths are still processed.
                DebugLog.log((Object) ex);
            }
            if (guard != null) {
                break;
            }
        }
        // Clearing the Swing selection leaves no path highlighted, so clicking the same node again
        // toggles it back; the repaint lets the changed selection collection be drawn.
        this.tree.removeSelectionPaths(this.tree.getSelectionPaths());
        this.tree.repaint();
    }

    TreeSelectionSync2(SelectionTree selectionTree, Marker8 marker) {
        this(selectionTree);
    }
}
