package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of a project's items (the render cache's entries) that a window's filter settings
 * select, for the whole project or one group: the {@link RowQuery} of the value window's tables.
 */
class NodeSelector2 {
    private final DocumentViewer project;
    private final List<TreeItem2> items;
    private final FilterSettings settings;

    NodeSelector2(DocumentViewer project, List<TreeItem2> items, FilterSettings settings) {
        this.project = project;
        this.items = items;
        this.settings = settings;
    }

    DocumentViewer getProject() {
        return project;
    }

    /**
     * The entries the filter keeps for the group; with "hide empty" on, only those whose value
     * in the group lies above the filter's share of the range of the kept values.
     */
    List<TreeItem2> select(Section group) {
        List<TreeItem2> kept = new ArrayList<>();
        // min and max are taken over the kept entries only, using each entry's field for the
        // group.
        double min = Double.MAX_VALUE;
        double max = 0.0;
        for (TreeItem2 item : items) {
            if (settings.matches(item)) {
                kept.add(item);
                double value = Measure.toDouble(item.getFieldFor(group));
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        if (settings.isHideEmpty() && !kept.isEmpty()) {
            // The limit sits (1 - offsetX) of the way up the range: min 2, max 10 and offsetX 0.25
            // give 2 + 8 * 0.75 = 8, so only values above 8 stay.
            double limit = min + (max - min) * (1.0 - settings.getOffsetX());
            kept.removeIf(item -> Measure.toDouble(item.getFieldFor(group)) <= limit);
        }
        return kept;
    }
}
