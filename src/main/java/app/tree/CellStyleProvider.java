/*
 * Answers style, format and border lookups for cells from entries built once, at construction, out
 * of the layout cache's candidates. Each entry is keyed by the item's info, name and layout, and
 * holds both the whole-row values and the per-column arrays. A lookup returns null when no entry
 * matches, the whole-row value when the section is absent, and otherwise the slot at the section's
 * index. The column argument plays no part in any lookup.
 */
package app.tree;

import java.util.List;

public class CellStyleProvider implements CellStyleSource {

    private TripleKeyMap<MindMapNode, MindMapNode, AssetElement, CellStyleEntry> entries = new TripleKeyMap<>();
    private final List<Section> columns;
    private final int columnCount;

    CellStyleProvider(DocumentViewer context) {
        // These are assigned before the loop below because each new CellStyleEntry calls back into
        // getSize and getColumns on this still-constructing object.
        columns = context.getSearch().getTags();
        columnCount = columns.size();
        var flags = ExtendedStyleProvider.getStrings();

        for (TreeItem2 layoutCacheItem : context.getLayoutCache().getCandidates()) {
            entries.put(layoutCacheItem.getInfo(), layoutCacheItem.getName(), layoutCacheItem.getLayout(),
                new CellStyleEntry(this, layoutCacheItem));
            // without the shared flag array only the first item is registered
            if (flags == null) {
                break;
            }
        }
    }

    @Override
    public Measure getStyle(MindMapNode info, MindMapNode name, AssetElement layout, Column column, Section section) {
        var entry = entries.get(info, name, layout);
        if (entry == null) {
            return null;
        }
        if (Section.isAbsent(section)) {
            return entry.style;
        }
        // The section's index must be below getSize(), which is the array length.
        return entry.styles[section.getIndex()];
    }

    @Override
    public ColorScale getFormat(MindMapNode info, MindMapNode name, AssetElement layout, Column column, Section section) {
        var entry = entries.get(info, name, layout);
        if (entry == null) {
            return null;
        }
        if (Section.isAbsent(section)) {
            return entry.format;
        }
        return entry.formats[section.getIndex()];
    }

    @Override
    public Measure getBorder(MindMapNode info, MindMapNode name, AssetElement layout, Column column, Section section) {
        var entry = entries.get(info, name, layout);
        if (entry == null) {
            return null;
        }
        if (Section.isAbsent(section)) {
            return entry.border;
        }
        return entry.borders[section.getIndex()];
    }

    int getSize() {
        return columnCount;
    }

    List<Section> getColumns() {
        return columns;
    }
}
