/*
 * Keeps override cells per category and builds a Swing table for a category's rule. For each flat
 * item, the table compares the recorded original, any override, and the value computed now through
 * the block, the category's evaluator and the shared section. setOverride stores a score's text in
 * the cell found by category and block. createTable lists only items that changed or carry an
 * override, and colours the differing cells for HighlightCellRenderer. It expects both the models
 * and overrides maps to hold the category it is given.
 */
package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class ProfileValueTable {

    private Map<TreeNode5, RuleEvaluator> models;
    private Map<TreeNode5, Map<TreeNode4, ProfileOverrideCell>> overrides;
    private Section context;

    private static final String[] columnNames;

    static {
        // Two packed strings fill one five-slot array: the count returned by the first call
        // becomes the start index of the second, so the second group follows the first.
        String[] parts = new String[5];
        int count = decodeParts("", 4, 127, parts, 0);
        decodeParts("", 6, 74, parts, count);
        columnNames = parts;
    }

    // Splits a packed string, where every part after the first is preceded by
    // its length, and XOR-decodes each part with the given key
    private static int decodeParts(String packed, int firstLength, int key,
            String[] out, int count) {
        int length = packed.length();
        // Only the first part's length is passed in. Each later length is the char value sitting
        // right after the previous part, and pos starts at -1 so the first increment lands on 0.
        // Trace with firstLength 4: indices 0-3 are decoded and pos becomes 4. If text remains,
        // charAt(4) gives the next length and decoding resumes at 5.
        int partLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 15;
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

    public void setOverride(TreeItem item, TreeNode5 category, Score score) {
        try {
            TopicNode block = item.getBlock();
            if (block == null) {
                return;
            }
            // A missing cell is logged with the block and changes nothing. Any exception, such as
            // the NullPointerException from a category absent from the map, is handed to
            // DebugLog.passThrough instead of propagating.
            ProfileOverrideCell cell = overrides.get(category).get(block);
            if (cell == null) {
                DebugLog.log(columnNames[2], block);
                return;
            }
            cell.override = score.toString();
        } catch (Exception localException) {
            DebugLog.passThrough(localException);
        }
    }

    protected String[] getColumnNames() {
        // The header uses decoded entries 0, 3, 1 and 4 in that order. Entry 2 serves only as the
        // log message in setOverride.
        return new String[] {
                Strings.localize(columnNames[0]),
                Strings.localize(columnNames[3]),
                Strings.localize(columnNames[1]),
                Strings.localize(columnNames[4]), };
    }

    @SuppressWarnings("boxing")
    public JTable createTable(TreeNode5 category) {
        List<String[]> tableData = new ArrayList<>();
        List<Color[]> cellBackgrounds = new ArrayList<>();

        RuleEvaluator model = models.get(category);
        Map<TreeNode4, ProfileOverrideCell> map = overrides.get(category);

        List<TreeNode4> clauses = model.getRule().getFlatItems();

        for (TreeNode4 clause : clauses) {
            TopicNode block = clause.getBlock();
            if (block == null) {
                continue;
            }
            CellValue4 estimate = block.lookup(model, context);
            String orig = DisplayMode.M_M.format(block, estimate);

            ProfileOverrideCell cell = map.get(clause);
            // An item gets a row only if its computed text differs from the recorded original or
            // it has an override. For example, original "3", computed "3" and no override is
            // skipped.
            if ((cell.original.equals(orig)) && (cell.override == null)) {
                continue;
            }
            // The colour array is added in step with the row, so both lists share row indices.
            Color[] colors = new Color[4];
            cellBackgrounds.add(colors);

            String[] row = new String[4];
            tableData.add(row);

            row[0] = clause.getTitle();
            row[1] = cell.original;
            row[2] = (cell.override == null) ? "" : cell.override;

            // With no override row[2] is "", so any non-empty original also marks column 2 yellow.
            if (!cell.original.equals(row[2])) {
                colors[2] = java.awt.Color.YELLOW;
            }
            row[3] = orig;

            // Column 3 turns orange only when an override exists and the computed value differs
            // from it.
            if ((cell.override != null) && (!row[3].equals(row[2]))) {
                colors[3] = java.awt.Color.ORANGE;
            }
        }
        JTable table = new JTable((Object[][]) tableData.toArray(new Object[tableData.size()][]),
                getColumnNames());
        TableColumnModel columnModel = table.getColumnModel();

        // Column 0 keeps JTable's default renderer. Columns 1 to 3 each get a
        // HighlightCellRenderer with the shared colour list and their own index.
        columnModel.getColumn(1).setCellRenderer(
                new HighlightCellRenderer(this, cellBackgrounds, 1));

        columnModel.getColumn(2).setCellRenderer(
                new HighlightCellRenderer(this, cellBackgrounds, 2));

        columnModel.getColumn(3).setCellRenderer(
                new HighlightCellRenderer(this, cellBackgrounds, 3));

        return table;
    }
}
