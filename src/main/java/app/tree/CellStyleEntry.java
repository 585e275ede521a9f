/*
 * Snapshots one layout-cache item's styling. It keeps a whole-row style, format and border, plus
 * one of each per column, stored in arrays indexed by each column's Section index.
 * CellStyleProvider can then answer lookups without going back to the item.
 */
package app.tree;

class CellStyleEntry {

    Measure style;
    ColorScale format;
    Measure border;
    Measure[] styles;
    ColorScale[] formats;
    Measure[] borders;

    final CellStyleProvider owner;

    CellStyleEntry(CellStyleProvider owner, TreeItem2 layoutCacheItem) {
        this.owner = owner;
        style = layoutCacheItem.getTotal();
        // flags is null only after setStrings(null), since calling getStrings runs
        // ExtendedStyleProvider's static setup, which installs an array.
        var flags = ExtendedStyleProvider.getStrings();
        format = layoutCacheItem.findRange(null);
        border = layoutCacheItem.findSpan(null);

        // Each array's length is the provider's column count, so every tag index must fall in
        // 0..count-1, and slots no tag reaches stay null.
        styles = new Measure[owner.getSize()];
        formats = new ColorScale[owner.getSize()];
        borders = new Measure[owner.getSize()];
        for (var tag: owner.getColumns()) {
            styles[tag.getIndex()] = layoutCacheItem.getFieldFor(tag);
            formats[tag.getIndex()] = layoutCacheItem.findRange(tag);
            borders[tag.getIndex()] = layoutCacheItem.findSpan(tag);
            // without the shared flag array only the first column is filled
            if (flags == null) {
                break;
            }
        }
    }
}
