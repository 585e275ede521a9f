package app.tree;

import java.util.Collections;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

public class UserNodeFilter implements NodeFilter2 {
    private final HashSet<EntryKind> nodes = new HashSet<>();

    public UserNodeFilter(EntryKind... nodeSet) {
        Collections.addAll(nodes, nodeSet);
    }

    @Override
    public boolean accepts(DefaultMutableTreeNode node) {
        boolean ok = false;
        try {
            Object user = node.getUserObject();
            TreeNodeData hook = (TreeNodeData) user;
            ok = nodes.contains(hook.kind);
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

}
