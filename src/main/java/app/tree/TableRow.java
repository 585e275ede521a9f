package app.tree;

import java.util.List;

/**
 * Cell texts for a single row in the table report, computed once for one {@link TreeItem}.
 * <pre>
 *   0: label
 *   1: note
 *   2: value
 *   3+: one cell per section
 * </pre>
 */
class TableRow {

    /** Indented node label. */
    private final String label;

    /** Level prefix of a {@link TopicNode}, otherwise empty. */
    private String note;

    /** Overall value for this row. */
    private final String value;

    /** Per-section cell values, indexed by section order. */
    private final String[] cells;

    /** Back-reference to the owning renderer. */
    final ReportRenderer owner;

    /** Computes all cell values for {@code item} at tree depth {@code level}. */
    TableRow(ReportRenderer renderer, int level, TreeItem item, AbstractEvaluator provider) {
        owner = renderer;
        StringBuilder buf = new StringBuilder();
        // Indent the label once per tree level.
        for (int i = 0; i < level; i++) {
            buf.append(renderer.writer.formatIndex(3));
        }
        buf.append(item.toString());
        label = buf.toString();
        note = "";
        if (item instanceof TopicNode) {
            note = ((TopicNode) item).getLevelPrefix();
        }

        if (ReportRenderer.getMode(renderer) == ReportMode2.ALL) {
            Rating rating = provider.get(item);
            value = rating == null ? "" : rating.toString();
        } else {
            value = String.valueOf(ReportRenderer.getCounts(renderer).valueFor(item));
        }

        // Per-section cell values.
        List<Section> sections = renderer.tree.getPhases();
        cells = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            Section g = sections.get(i);
            cells[i] = formatCell(item, provider, g);
        }
    }

    /**
     * Formats the cell value for {@code item} under section {@code g} according to the
     * current {@link Filter}: maturity texts for {@link Filter#MATURITY_A} and
     * {@link Filter#MATURITY}, the formatted size otherwise.
     */
    private String formatCell(TreeItem item, AbstractEvaluator provider, Section g) {
        Item node = item.getNode();
        TopicNode cat = item.getBlock();
        String na = owner.writer.formatIndex(1);
        owner.phaseState.currentPhase();

        if (ReportRenderer.getCriterion(owner) == Filter.MATURITY_A) {
            if (node != null) {
                Rating3 rating = provider.getRenderer().rate(node, g);
                return Rating3.formatBy(ReportRenderer.getCriterion(owner), rating);
            }
            if (cat != null) {
                CellValue4 value = cat.evaluate(provider, g);
                return CellValue4.format(ReportRenderer.getCriterion(owner), value);
            }
            return na;
        }

        if (ReportRenderer.getCriterion(owner) == Filter.MATURITY) {
            if (node != null) {
                return provider.getRenderer().rate(node, g).describe();
            }
            if (cat != null) {
                if (cat.isEditable()) {
                    return na;
                }
                CellValue4 value = cat.evaluate(provider, g);
                return CellValue4.format(ReportRenderer.getCriterion(owner), value);
            }
            return na;
        }

        return NumberText.formatShort(item.computeSize(provider, g));
    }

    /** Returns the cell string at {@code index} (0 = label, 1 = note, 2 = value, 3+ = per-section). */
    private String cellAt(int index) {
        return switch (index) {
            case 0 -> label;
            case 1 -> note;
            case 2 -> value;
            default -> cells[index - 3];
        };
    }

    /** Returns the cell string of {@code row} at {@code colIndex}. */
    static String cellOf(TableRow row, int colIndex) {
        return row.cellAt(colIndex);
    }
}
