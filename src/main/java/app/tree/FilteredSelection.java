/*
 * Keeps a list of sections, a filtered view of it and a set of chosen sections for a
 * DocumentViewer. The list starts from the viewer's search roots, and any change to the list or to
 * the filter flag rebuilds the view. Choices live apart from the view, so a section hidden by the
 * filter keeps its chosen state and counts again once it is visible.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilteredSelection {
    private final DocumentViewer source;
    private final List<Section> items = new ArrayList<Section>();
    private boolean filterEnabled;
    private List<Section> visibleItems;
    /**
     * Entries stay here while their section is hidden. Only getSelectedItems narrows them to the
     * current view.
     */
    private final Set<Section> selectedItems = new HashSet<Section>();

    public FilteredSelection(DocumentViewer viewer) {
        source = viewer;
        items.addAll(viewer.getSearch().getRoots());
        refreshVisible();
    }

    public void setItems(List<Section> sections) {
        items.clear();
        items.addAll(sections);
        refreshVisible();
    }

    /**
     * Sections without tags are always shown. Sections with tags are shown only while the filter
     * flag is on, and the flag starts off, so they begin hidden. A new list is built on each call,
     * so a list returned earlier by getVisibleItems does not follow later changes.
     */
    private void refreshVisible() {
        String[] strings = WindowLayout.getStrings();
        visibleItems = new ArrayList<Section>();
        for (Section section : items) {
            if (section.hasTags()) {
                if (filterEnabled) {
                    visibleItems.add(section);
                    if (strings == null) {
                        visibleItems.add(section);
                    }
                }
            } else {
                visibleItems.add(section);
            }
            if (strings == null) break;
        }
    }

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
        refreshVisible();
    }

    public boolean isSelected(Section section) {
        return selectedItems.contains(section);
    }

    public void setSelected(Section section, boolean selected) {
        String[] strings = WindowLayout.getStrings();
        if (selected) {
            selectedItems.add(section);
            if (strings != null) return;
        }
        selectedItems.remove(section);
    }

    public void selectAll() {
        // Hidden sections are not added, so after the filter is switched on they show up unchosen.
        selectedItems.addAll(visibleItems);
    }

    public List<Section> getVisibleItems() {
        return visibleItems;
    }

    /**
     * The result keeps the order of the visible list. A chosen section that is currently hidden is
     * left out but stays in the set.
     */
    public List<Section> getSelectedItems() {
        String[] strings = WindowLayout.getStrings();
        ArrayList<Section> arrayList = new ArrayList<Section>();
        for (Section section : visibleItems) {
            if (selectedItems.contains(section)) {
                arrayList.add(section);
            }
            if (strings == null) break;
        }
        return arrayList;
    }
}
