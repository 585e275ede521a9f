/*
 * Serves the same style, format and border lookups as CellStyleProvider, but from the render
 * cache, keying each entry by info, name, layout and the item's date as the Column. It also owns
 * the shared static strings array that the entry classes and both providers check to decide
 * whether to fill every column and register every item. Lookups return null without a matching
 * entry, the whole-row value for an absent section, and otherwise the per-column slot.
 */
package app.tree;

import java.util.List;

public class ExtendedStyleProvider implements CellStyleSource {

    private QuadKeyMap<MindMapNode, MindMapNode, AssetElement, Column, ExtendedStyleEntry> entries = new QuadKeyMap<>();
    private final List<Section> columns;
    private final int columnCount;

    ExtendedStyleProvider(DocumentViewer context) {
        // These are set before the loop because each new entry reads getSize and getColumns from
        // this object during construction.
        columns = context.getSearch().getTags();
        columnCount = columns.size();
        var flags = getStrings();

        for (TreeItem2 renderCacheItem: context.getRenderCache().getCandidates()) {
            entries.put(renderCacheItem.getInfo(), renderCacheItem.getName(), renderCacheItem.getLayout(),
                renderCacheItem.getDate(), new ExtendedStyleEntry(this, renderCacheItem));
            // without the shared flag array only the first item is registered
            if (flags == null) {
                break;
            }
        }
    }

    @Override
    public Measure getStyle(MindMapNode info, MindMapNode name, AssetElement layout, Column quarter, Section tag) {
        var entry = entries.get(info, name, layout, quarter);
        if (entry == null) {
            return null;
        }
        if (Section.isAbsent(tag)) {
            return entry.style;
        }
        return entry.styles[tag.getIndex()];
    }

    @Override
    public ColorScale getFormat(MindMapNode info, MindMapNode name, AssetElement layout, Column quarter, Section tag) {
        var entry = entries.get(info, name, layout, quarter);
        if (entry == null) {
            return null;
        }
        if (Section.isAbsent(tag)) {
            return entry.format;
        }
        return entry.formats[tag.getIndex()];
    }

    @Override
    public Measure getBorder(MindMapNode info, MindMapNode name, AssetElement layout, Column quarter, Section tag) {
        var entry = entries.get(info, name, layout, quarter);
        if (entry == null) {
            return null;
        }
        if (Section.isAbsent(tag)) {
            return entry.border;
        }
        return entry.borders[tag.getIndex()];
    }

    int getSize() {
        return columnCount;
    }

    List<Section> getColumns() {
        return columns;
    }

    static {
        // Class initialization puts in a two-slot array when none is set, so getStrings returns
        // null only after setStrings(null).
        if (getStrings() == null) {
            setStrings(new String[2]);
        }
    }

    /**
     * Declared without an initializer on purpose: static setup runs in textual order, so an
     * initializer here would overwrite the array set above.
     */
    private static String[] strings;

    public static void setStrings(String[] value) {
        strings = value;
    }

    public static String[] getStrings() {
        return strings;
    }
}
