/*
 * Keeps override cells per section and item, and builds a Swing table comparing each flat item's
 * recorded original, its override and the value computed now. The computed value comes from the
 * item's block, the shared evaluator and the section. setOverride writes a score's text into the
 * cell for that item and section. createTable lists only changed or overridden items, and marks
 * differing cells yellow or orange for BackgroundCellRenderer.
 */
package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class ValueTable {

    private Map<Section, Map<TreeNode4, OverrideCell>> overrides;
    private RuleEvaluator model;

    private static final String[] columnNames;

    static {
        // The second call starts at the count returned by the first, so its parts follow in the
        // same five-slot array.
        String[] parts = new String[5];
        int count = decodeParts("", 3, 72, parts, 0);
        decodeParts("", 6, 8, parts, count);
        columnNames = parts;
    }

    // Splits a packed string, where every part after the first is preceded by
    // its length, and XOR-decodes each part with the given key
    private static int decodeParts(String packed, int firstLength, int key,
            String[] out, int count) {
        int length = packed.length();
        // Parsing matches ProfileValueTable's. With firstLength 3, indices 0-2 form the first
        // part; the char at 3 then gives the next length, whose text starts at 4.
        int partLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 18;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            out[count++] = new String(chars).intern();
            pos += partLength;
            if (pos >= length) {
                return count;
            }
            partLength = packed.charAt(pos);
        }
    }

    public void setOverride(TreeNode4 clause, Section group, Score score) {
        try {
            OverrideCell cell = overrides.get(group).get(clause);
            // A missing cell logs decoded entry 1 with the item and leaves everything unchanged.
            // Exceptions, such as a section absent from the map, go to DebugLog.passThrough.
            if (cell == null) {
                DebugLog.log(columnNames[1], clause);
                return;
            }
            cell.override = score.toString();
        } catch (Exception localException) {
            DebugLog.passThrough(localException);
        }
    }

    private String[] getColumnNames() {
        // Headers take decoded entries 4, 3, 0 and 2 in that order.
        return new String[] { Strings.localize(columnNames[4]),
                Strings.localize(columnNames[3]),
                Strings.localize(columnNames[0]),
                Strings.localize(columnNames[2]) };
    }

    @SuppressWarnings("boxing")
    public JTable createTable(Section group) {
        List tableData = new ArrayList();
        List cellBackgrounds =
                new ArrayList();

        Map<TreeNode4, OverrideCell> map = overrides.get(group);
        // A section with no cells yields null rather than an empty table, so callers must handle
        // null.
        if (map == null) {
            return null;
        }

        List<TreeNode4> clauses = model.getRule().getFlatItems();

        for (TreeNode4 clause : clauses) {
            OverrideCell cell;
            TopicNode block = clause.getBlock();
            if (block == null) {
                continue;
            }
            CellValue4 estimate = block.lookup(model, group);
            String orig = DisplayMode.M_M.format(block, estimate);

            cell = map.get(clause);
            // Example: original "2", computed "2", override "4". The row is shown, column 2 turns
            // yellow because "2" differs from "4", and column 3 turns orange because the computed
            // "2" differs from "4".
            if ((!cell.original.equals(orig)) || (cell.override != null)) {

                Color[] colors = new Color[4];
                cellBackgrounds.add(colors);

                String[] row = new String[4];
                tableData.add(row);

                row[0] = clause.getTitle();
                row[1] = cell.original;
                row[2] = (cell.override == null) ? "" : cell.override;

                if (!cell.original.equals(row[2])) {
                    colors[2] = java.awt.Color.YELLOW;
                }
                row[3] = orig;

                if ((cell.override != null) && (!row[3].equals(row[2]))) {
                    colors[3] = java.awt.Color.ORANGE;
                }
            }
        }
        JTable table = new JTable((Object[][]) tableData.toArray(new Object[tableData
                .size()][]), getColumnNames());
        TableColumnModel columnModel = table.getColumnModel();

        // Columns 1 to 3 get a BackgroundCellRenderer sharing the colour list, whose entries line
        // up with table rows.
        columnModel.getColumn(1).setCellRenderer(
                new BackgroundCellRenderer(this, cellBackgrounds, 1));

        columnModel.getColumn(2).setCellRenderer(
                new BackgroundCellRenderer(this, cellBackgrounds, 2));

        columnModel.getColumn(3).setCellRenderer(
                new BackgroundCellRenderer(this, cellBackgrounds, 3));

        return table;
    }
}
