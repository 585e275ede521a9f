package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Column titles, header labels and per-column selection state for the table report.
 * Also creates the {@link TableRow}s of the report.
 */
class ColumnHeaders {

    /** Bitset of column indices that should be included in the report. */
    private final BitSet selectedColumns = new BitSet();

    /** Primary header labels. */
    private String[] primaryLabels;

    /** Title of each column. */
    private final List<String> columnNames;

    /** Secondary header labels. */
    private String[] secondaryLabels;

    /** Back-reference to the owning renderer. */
    final ReportRenderer context;

    /** Encoded texts, decoded once when the class is loaded. */
    private static final String[] TEXTS;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 5;
        int key = 44;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(encoded.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < encodedLength) {
                // The character after each chunk holds the length of the next one.
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Continue with the second encoded block.
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 14;
            key = 114;
            lastBlock = true;
            pos = -1;
        }
        TEXTS = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask = switch (index % 7) {
                case 0 -> 26;
                case 1 -> 93;
                case 2 -> 21;
                case 3 -> 3;
                case 4 -> 49;
                case 5 -> 68;
                default -> 95;
            };
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /** Creates the column titles for the given renderer and selects every column. */
    ColumnHeaders(ReportRenderer context) {
        this.context = context;

        this.columnNames = new ArrayList<>();

        columnNames.add(Strings.text(TEXTS[5]));
        columnNames.add(Strings.text(TEXTS[0]));

        if (ReportRenderer.getMode(context) == ReportMode2.ALL) {
            columnNames.add(Strings.altText(TEXTS[4]));
        } else {
            columnNames.add(Strings.text(TEXTS[3]));
        }

        for (final Section g : context.tree.getPhases()) {
            columnNames.add(g.getPrefix());
        }
        for (int i = 0; i < columnNames.size(); i++) {
            selectedColumns.set(i);
        }
        primaryLabels = new String[]{TEXTS[2], TEXTS[1]};
        secondaryLabels = new String[]{"", ""};
    }

    /** Whether column {@code colIdx} is included in this report run. */
    boolean isSelected(int colIdx) {
        return selectedColumns.get(colIdx);
    }

    /** Number of columns selected for this report run. */
    int selectedCount() {
        return selectedColumns.cardinality();
    }

    /** Primary header label at {@code colIdx}; the last one when the index is out of range. */
    String primaryLabel(int colIdx) {
        try {
            return primaryLabels[colIdx];
        } catch (Exception e) {
            return (primaryLabels == null || primaryLabels.length <= 0) ? "" : primaryLabels[primaryLabels.length - 1];
        }
    }

    /** Secondary header label at {@code colIdx}; the last one when the index is out of range. */
    String secondaryLabel(int colIdx) {
        try {
            return secondaryLabels[colIdx];
        } catch (Exception e) {
            return (secondaryLabels == null || secondaryLabels.length <= 0) ? "" : secondaryLabels[secondaryLabels.length - 1];
        }
    }

    /** Column name at {@code colIdx}; the last one when the index is out of range. */
    public String columnName(int colIdx) {
        try {
            return columnNames.get(colIdx);
        } catch (Exception e) {
            return columnNames.get(columnNames.size() - 1);
        }
    }

    /** Creates a {@link TableRow} for the given tree item and evaluator. */
    TableRow createRow(final int level, final TreeItem delegate, final AbstractEvaluator dataProvider) {
        return new TableRow(context, level, delegate, dataProvider);
    }
}
