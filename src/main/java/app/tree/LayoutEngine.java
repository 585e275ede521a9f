package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The layout of a coverage report table, read from the report's element:
 * the rows it shows (those its row filter keeps, and the items added to
 * them), the kinds of cells (keys) each row has, the form values are shown
 * in, the threshold and scope rows are kept by, and the markers the table
 * used, for its legend.
 */
class LayoutEngine {

    private final ElementNode settings;
    private final ExportContext context;
    /**
     * Kept nodes; as a set, an item added twice counts once.
     */
    private final Set<TreeNode4> rows = new HashSet<>();
    /**
     * Cell kinds in the order first added, each only once.
     */
    private final List<String> keys = new ArrayList<>();
    /**
     * An EnumSet iterates in the declaration order of ColoredValue, so the legend keeps that
     * order.
     */
    private final Set<ColoredValue> usedMarkers = EnumSet.noneOf(ColoredValue.class);

    /** The element whose attributes choose the cells and the value form; the report's own until options are applied. */
    ElementNode options;

    /** The layout of a table of the topic's rows, as the element configures it. */
    LayoutEngine(Topic root, ElementNode settings, ExportContext context, ElementFilter rowFilter) {
        this.settings = settings;
        this.context = context;
        // Until applyOptions gets a non-null element, the format is read from the report element
        // itself.
        this.options = settings;
        // Copies the filter's included nodes now; later changes to that collection are not seen
        // here.
        rows.addAll(rowFilter.getIncluded());
    }

    /** Whether the row filter or the added items keep the node. */
    boolean matches(TreeNode4 node) {
        return rows.contains(node);
    }

    void addItems(Set<TreeNode4> items) {
        rows.addAll(items);
    }

    /** The score rows must fall below to be kept (attribute "threshold"), or null to keep all. */
    Score getThreshold() {
        String text = settings.getAttr("threshold");
        // With no attribute the result is null, and no row is dropped by score.
        return text == null ? null : Score.parse(text);
    }

    /** The section the threshold is checked in (attribute "scope"), or null for any section. */
    Section getScope() {
        String name = settings.getAttr("scope");
        return name == null ? null : context.findSection(name);
    }

    /** The number of level columns the table has: the sections it shows but the root. */
    int getLevelCount() {
        int count = 0;
        // Null entries and the root are skipped: with sections root, A and B the count is 2.
        for (Section section : context.getSections(context.getTypes())) {
            if (section != null && !section.isRoot()) {
                count++;
            }
        }
        return count;
    }

    /** Starts the table of a column (category): its legend starts empty. */
    void setColumn(TreeNode5 column) {
        // The column is not kept; only the legend is reset, so markers of earlier columns do not
        // show.
        usedMarkers.clear();
    }

    String label(TreeItem item) {
        return item.getTitle();
    }

    /** Takes the cells and value form from an options element: each child element names a kind of cell. */
    void applyOptions(ElementNode node) {
        // No options element: the report element stays the source and no keys are added.
        if (node == null) {
            return;
        }
        // A later call replaces the element but keeps the keys gathered so far.
        options = node;
        for (Node child : node.getChildElements()) {
            addKey(child.getName());
        }
    }

    void addKey(String key) {
        // A repeated key keeps its first position.
        if (!keys.contains(key)) {
            keys.add(key);
        }
    }

    void addKeys(String... names) {
        for (String key : names) {
            addKey(key);
        }
    }

    List<String> getKeys() {
        // Read-only view; it still shows keys added later.
        return Collections.unmodifiableList(keys);
    }

    /** The form values are shown in (attribute "format" of the options): maturity names unless one is named. */
    DisplayMode getFormat() {
        return DisplayMode.of(options.getAttr("format"), Filter.MATURITY);
    }

    /** The title of the table's extra header column (attribute "header"), or null for none. */
    String getHeader() {
        return settings.getAttr("header");
    }

    /** The markers the current column's table showed, for its legend. */
    Set<ColoredValue> getUsedMarkers() {
        // The live set, cleared by setColumn; callers see later changes.
        return usedMarkers;
    }
}
