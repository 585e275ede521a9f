/*
 * Yields a style value for the context's category. In professional mode this is its label style
 * for the context's style key. Otherwise it is its style for the context's column or, without a
 * column, a measure summed over the viewer's columns.
 */
package app.tree;

/**
 * Resolves the category's label style in the export context, or its style along the column chain.
 */
class LegacyChainResolver extends ReportCell {

    LegacyChainResolver(final ExportContext exportContext) {
        super(exportContext);
    }

    @Override
    TickSeries getMeta() {
        return null;
    }

    @Override
    Object getValue() {
        return AppEdition.isProfessionalMode()
            ? resolveFromContext()
            : resolveFromDefault();
    }

    private Object resolveFromDefault() {
        Strings[] locals = ExportContext.getLocalizers();
        MindMapNode node = context.getCategory();
        Strings[] localsCopy = locals;

        final Column column = context.getColumn();
        // With a column the style object is returned as is, while the loop below sums getValue()
        // of each column's style.
        if (column != null) { return node.getStyle(column); }

        DocumentViewer viewer = context.getViewer();
        Measure current = viewer.getListener();
        // Starts from the viewer's listener measure; a null localizer array stops the sum after
        // the first column.
        for (Column col : viewer.getRules()) {
            Measure next = Measure.sum(viewer, current, node.getStyle(col).getValue());
            current = next;
            if (localsCopy == null) break;
        }
        return current;
    }

    private Object resolveFromContext() {
        final MindMapNode category = context.getCategory();
        return category.getLabelStyle(context.getStyleKey());
    }

}
