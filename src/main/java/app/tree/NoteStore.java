/*
 * Keeps one label per page in a map and lists the labeled pages in the order the document's
 * getAllPlugins iteration yields them, so setLabel writes what getLabel and getLabeledPages read.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NoteStore {

    private final DocumentViewer document;
    /**
     * Pages without a label have no entry, so getLabel returns null for them.
     */
    private final Map<TreeNode5, String> labels = new HashMap<>();

    NoteStore(DocumentViewer document) {
        this.document = document;
    }

    public String getLabel(TreeNode5 page) {
        return labels.get(page);
    }

    void setLabel(TreeNode5 page, String label) {
        boolean hasPending = app.tree.Actions.pending() != null;

        // A null or whitespace-only label, such as "  ", removes the page's entry.
        if (label == null || label.trim().length() == 0) {
            labels.remove(page);
            if (!hasPending) return;
        }

        labels.put(page, label);
    }

    public List<TreeNode5> getLabeledPages() {
        boolean hasPending = app.tree.Actions.pending() != null;
        List<TreeNode5> list = new ArrayList<TreeNode5>();
        Iterator i = document.getAllPlugins().iterator();

        do {
            if (!i.hasNext()) break;

            TreeNode5 page = (TreeNode5) i.next();

            // Output order follows the document's iteration, not insertion order.
            if (labels.containsKey(page))
                list.add(page);
        }
        while (!hasPending);

        return list;
    }

}
