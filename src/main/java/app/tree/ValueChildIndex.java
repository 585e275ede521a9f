package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ValueChildIndex {
    private final AppContext context;
    private Map<Category2, Collection<Category2>> children = new HashMap<>();
    private boolean lazyLoad;

    public ValueChildIndex(AppContext context) {
        this.context = context;
    }

    public void addChild(Category2 child, Category2 parent) {
        Collection<Category2> list = this.children.get(parent);
        if (list == null) {
            list = new ArrayList<>();
            this.children.put(parent, list);
        }
        list.add(child);
    }

    public Collection<Category2> getChildren(Category2 parent) {
        Collection<Category2> children = this.children.get(parent);
        if (children == null && this.lazyLoad) {
            Category2 value = this.context.getPlugins().find(parent.getName());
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
