/*
 * Captures one render-cache item's styling. It keeps the whole-row style, range and size values,
 * plus a per-column style, range and span in arrays indexed by each column's Section index, for
 * ExtendedStyleProvider lookups.
 */
package app.tree;

class ExtendedStyleEntry {

    Measure style;
    ColorScale format;
    Measure border;
    Measure[] styles;
    ColorScale[] formats;
    Measure[] borders;

    final ExtendedStyleProvider owner;

    ExtendedStyleEntry(ExtendedStyleProvider owner, TreeItem2 renderCacheItem) {
        var flags = ExtendedStyleProvider.getStrings();
        this.owner = owner;
        style = renderCacheItem.getTotal();
        format = renderCacheItem.getRange();
        border = renderCacheItem.getSize();

        // Each array's length equals the provider's column count, so every tag index must be in
        // 0..count-1, and slots no tag reaches remain null.
        styles = new Measure[owner.getSize()];
        formats = new ColorScale[owner.getSize()];
        borders = new Measure[owner.getSize()];
        for (var tag: owner.getColumns()) {
            styles[tag.getIndex()] = renderCacheItem.getFieldFor(tag);
            formats[tag.getIndex()] = renderCacheItem.findRange(tag);
            borders[tag.getIndex()] = renderCacheItem.findSpan(tag);
            // without the shared flag array only the first column is filled
            if (flags == null) {
                break;
            }
        }
    }
}
