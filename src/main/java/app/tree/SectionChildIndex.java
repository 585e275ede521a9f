package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SectionChildIndex {
    private final DocumentViewer context;
    private Map<Section, Collection<Section>> children = new HashMap<>();
    private boolean lazyLoad;

    public SectionChildIndex(DocumentViewer context) {
        this.context = context;
    }

    public void addChild(Section child, Section parent) {
        Collection<Section> list = this.children.get(parent);
        if (list == null) {
            list = new ArrayList<>();
            this.children.put(parent, list);
        }
        list.add(child);
    }

    public Collection<Section> getChildren(Section parent) {
        if (parent.isRoot() || parent.hasTags()) {
            return Collections.singletonList(parent);
        }
        Collection<Section> children = this.children.get(parent);
        if (children == null &&  this.lazyLoad) {
            Section section = this.context.getSearch().find(parent.getName());
            if (section == null || section.hasTags()) {
                return Collections.emptyList();
            }
            addChild(section, parent);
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
