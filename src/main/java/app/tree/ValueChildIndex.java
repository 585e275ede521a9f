package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ValueChildIndex {
    private final DocumentViewer context;
    private Map<TreeNode5, Collection<TreeNode5>> children = new HashMap<>();
    private boolean lazyLoad;

    public ValueChildIndex(DocumentViewer context) {
        this.context = context;
    }

    public void addChild(TreeNode5 child, TreeNode5 parent) {
        Collection<TreeNode5> list = this.children.get(parent);
        if (list == null) {
            list = new ArrayList<>();
            this.children.put(parent, list);
        }
        list.add(child);
    }

    public Collection<TreeNode5> getChildren(TreeNode5 parent) {
        Collection<TreeNode5> children = this.children.get(parent);
        if (children == null && this.lazyLoad) {
            TreeNode5 value = this.context.getPlugins().findNode(parent.getName());
            if (value == null) {
                return Collections.emptyList();
            }
            addChild(value, parent);
            return this.children.get(parent);
        } else if (children == null) {
            return Collections.emptyList();
        }
        return children;
    }

    public int size() {
        return this.children.size();
    }
}
