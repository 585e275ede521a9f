/*
 * Renders a map of calculation choices as a markup table. createHeader opens the table and writes
 * one localized header cell per column. buildReport then walks the map's keys, has appendRows add
 * one row per path step of each calculation, and closes the table. All markup fragments come from
 * the static strings table, which the static block fills at class load. Each map value is cast to
 * PremiumCalculation, and a failure for one entry is passed to DebugLog while the report is still
 * returned.
 */
package app.tree;

import java.util.Iterator;
import java.util.Map;

public class ReportBuilder {

    /**
     * Iterates over the keys and looks each value up again. The section type is passed to every
     * total, score and rate cell, so one report shows the figures of a single section.
     */
    public static String buildReport(Map<Column,Card> choices, Section type) {
        int check = Resource.checkMode();
        StringBuilder b = createHeader();
        Iterator<Column> columns = choices.keySet().iterator();
        while (columns.hasNext()) {
            Column column = columns.next();
            // A ClassCastException from the cast, or any failure while appending, is caught here.
            // Cells already appended for that entry stay in the builder, so a failing entry can
            // leave a partial row.
            try {
                appendRows(type, (PremiumCalculation) choices.get(column), b);
            } catch (Exception ex) {
                DebugLog.passThrough(ex);
                if(check!=0){break;
                }
                continue;
            }
            if(check!=0){return b.toString();
            }
        }
        // The closing fragment is written once, after the loop.
        b.append(strings[7]);
        return b.toString();
    }
    /**
     * Appends one table row for each step of the calculation's path.
     */
    private static void appendRows(Section type, PremiumCalculation pd, StringBuilder b) {
final int mode = Resource.checkMode();
        // Taken from the status mode of the rank map; it is used only to format the score cell.
        int development_age = pd.getRank().map.getStatus().getMode();
        PathNode pathToProcess = pd.getSource();
        // Per step, the cells are resource title, step label, slot key, category name, total,
        // score and rate. These seven must stay aligned with the seven header cells in
        // createHeader.
        for (int i = 0; i < pathToProcess.getStepCount(); i++) {
            b.append(strings[15]);
            final Resource resource = pathToProcess.getNodeAt(i);
            final MindMapNode step = pathToProcess.getStepAt(i);
            final AssetNode slot = pathToProcess.getSlotAt(i);
            // Category, total, score and rate do not depend on the step, so every row of one
            // calculation repeats the same last four values.
            final Column category = pd.getCategory();
                appendCell(b, resource.getTitle());
                // A null step, slot or category becomes an empty cell instead of throwing, which
                // keeps every row at seven cells.
                appendCell(b, (step == null) ? "" : step.getLabel());
                appendCell(b, (slot == null) ? "" : slot.getKey());
                appendCell(b, (category == null) ? "" : category.getName());
                appendCell(b, pd.totalWith(type).toString());
                appendCell(b, pd.scoreWith(type).format(development_age));
                appendCell(b, pd.rate(type).toString());
            b.append(strings[8]);
            if(mode!=0){break;
            }
        }
    }

    /**
     * Header titles pass through Strings.localize, while data cells in appendCell are written as
     * given.
     */
    private static StringBuilder createHeader() {
        StringBuilder b = new StringBuilder();
        b.append(strings[10]);
        b.append(strings[1]);
        appendHeaderCell(b, Strings.localize(strings[3]));
        appendHeaderCell(b, Strings.localize(strings[14]));
        appendHeaderCell(b,Strings.localize(strings[4]));
        appendHeaderCell(b,Strings.localize(strings[12]));
        appendHeaderCell(b, Strings.localize(strings[13]));
        appendHeaderCell(b, Strings.localize(strings[16]));
        appendHeaderCell(b,Strings.localize(strings[9]));
        b.append(strings[5]);
        return b;
    }

    /**
     * Header cells and data cells are wrapped with different opening and closing fragments from
     * the table.
     */
    private static void appendHeaderCell(StringBuilder b, String x) {
        b.append(strings[6]).append(x).append(strings[0]);
    }
    private static void appendCell(StringBuilder b, String x) {
        b.append(strings[2]).append(x).append(strings[11]);
    }
    private static final String[] strings;
    // Decodes the string table.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int length = "".length();
        int partLength = 9;
        int pos = -1;
        int key = 78;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = "".length();
            partLength = 4;
            pos = -1;
            key = 69;
            secondPart = true;
        }
        strings = decoded;
    }
}
