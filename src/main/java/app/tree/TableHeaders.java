package app.tree;

import java.util.ArrayList;
import java.util.List;

class TableHeaders {
    final TreeReportExporter report;
    private final List<String> labels;
    private String[] defaultLabels;
    private String[] blanks;
    private static final String[] strings;

    TableHeaders(TreeReportExporter treeReportExporter) {
        this.report = treeReportExporter;
        this.labels = new ArrayList<String>();
        this.labels.add(Strings.get(strings[0]));
        if (TreeReportExporter.getMode(treeReportExporter) == ReportMode2.ALL) {
            this.labels.add(Strings.lookup(strings[3]));
        } else {
            this.labels.add(Strings.get(strings[4]));
        }
        for (Section section : treeReportExporter.selection.getSections()) {
            this.labels.add(section.getPrefix());
        }
        this.defaultLabels = new String[]{strings[2], strings[1]};
        this.blanks = new String[]{"", ""};
    }

    int size() {
        return this.labels.size();
    }

    String defaultLabel(int index) {
        try {
            return this.defaultLabels[index];
        } catch (Exception exception) {
            return this.defaultLabels.length > 0 ? this.defaultLabels[this.defaultLabels.length - 1] : "";
        }
    }

    String blankAt(int index) {
        try {
            return this.blanks[index];
        } catch (Exception exception) {
            return this.blanks[this.blanks.length - 1];
        }
    }

    public String labelAt(int labelIndex) {
        try {
            return this.labels.get(labelIndex);
        } catch (Exception e) {
            return this.labels.get(this.labels.size() - 1);
        }
    }

    ReportRow createRow(int depth, Item node, Evaluator outcomeEvaluator) {
        return new ReportRow(this.report, depth, node, outcomeEvaluator);
    }

    static {
        // Decodes the string table from its encrypted blocks.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int length = data.length();
        char partLength = '\t';
        int pos = -1;
        int key = 4;
        boolean lastBlock = false;

        while (true) {
            ++pos;
            String part = data.substring(pos, pos + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 114;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < length) {
                partLength = data.charAt(pos);
                continue;
            }

            if (lastBlock) {
                break;
            }

            data = "";
            length = data.length();
            partLength = '\u000e';
            pos = -1;
            key = 90;
            lastBlock = true;
        }

        strings = decoded;
    }
}
