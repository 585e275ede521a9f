/*
 * Holds the text of one report row for a tree item: an indented label, a value column and one cell
 * per selected section, all computed in the constructor and read back through cell by column
 * index.
 */
package app.tree;

import java.util.List;

class ReportRow {
    private String label;
    private String value;
    private String[] cells;
    private String code;
    final TreeReportExporter owner;

    ReportRow(TreeReportExporter owner, int depth, Item node, Evaluator evaluator) {
        this.owner = owner;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < depth; ++i) {
            // One formatIndex(3) unit is added per depth level, so depth 2 puts two units before
            // the node text.
            stringBuilder.append(owner.output.formatIndex(3));
        }
        stringBuilder.append(node.toString());
        this.label = stringBuilder.toString();
        this.code = node.getKey();
        if (TreeReportExporter.getMode(owner) == ReportMode2.ALL) {
            Rating rating = evaluator.createViewFor((TreeItem)node);
            // A missing rating becomes an empty string rather than the text null.
            this.value = rating == null ? "" : String.valueOf(rating);
        } else {
            BitIndex realLimits = TreeReportExporter.getLimits(owner);
            this.value = String.valueOf(realLimits.findKeyContaining(node));
        }
        List<Section> list = owner.selection.getSections();
        this.cells = new String[list.size()];
        boolean hideLevelTwo = owner.appContext.getStatus().getLevel() == 1;
        for (int i2 = 0; i2 < list.size(); ++i2) {
            Rating3 exportOutcome = evaluator.getOutcome(node, list.get(i2));
            String text = exportOutcome.describe();
            // Level-2 outcomes are left blank while the status level is 1.
            if (exportOutcome.getLevel() == 2 && hideLevelTwo) {
                text = "";
            }
            // Empty text, whether described as empty or blanked above, is replaced by
            // formatIndex(1).
            if (text.length() == 0) {
                text = owner.output.formatIndex(1);
            }
            this.cells[i2] = text;
        }
    }

    public String cell(int column) {
        String text;
        switch (column) {
        case 0: {
            text = this.label;
            break;
        }
        case 1: {
            text = this.value;
            break;
        }
        default: {
            // Columns from 2 on map to sections, so with three sections cell(4) reads cells[2]; an
            // index past the last section throws.
            text = this.cells[column - 2];
        }
        }
        return text;
    }
}
