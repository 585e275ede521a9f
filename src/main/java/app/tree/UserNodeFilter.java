/*
 * Accepts a tree node when its user object is a TreeNodeData whose kind is one of the EntryKind
 * values given to the constructor. A null node, a null or differently typed user object, or any
 * exception yields false.
 */
package app.tree;

import java.util.Collections;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

public class UserNodeFilter implements NodeFilter2 {
    private final HashSet<EntryKind> acceptedKinds = new HashSet<>();

    public UserNodeFilter(EntryKind... kinds) {
        Collections.addAll(acceptedKinds, kinds);
    }

    @Override
    public boolean accepts(DefaultMutableTreeNode node) {
        boolean ok = false;
        try {
            Object user = node.getUserObject();
            TreeNodeData nodeData = (TreeNodeData) user;
            ok = acceptedKinds.contains(nodeData.kind);
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

}
