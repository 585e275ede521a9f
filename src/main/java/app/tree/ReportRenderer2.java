package app.tree;

public class ReportRenderer2 {
    private static final String[] strings;

    static {
        // Decodes the string table; every entry after the first is preceded by its length.
        String[] copy = new String[19];
        int count = 0;
        String string = "";
        int length = string.length();
        char size = '\b';
        int position = -1;
        int cipher = 70;
        boolean last = false;
        while (true) {
            position++;
            char[] c = string.substring(position, position + size).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                c[i] = (char) (c[i] ^ (cipher ^ mask));
                i++;
            } while (i < c.length);
            copy[count++] = new String(c).intern();
            if ((position += size) < length) {
                size = string.charAt(position);
                continue;
            }
            if (last)
                break;
            string = "";
            length = "".length();
            size = '\u0005';
            position = -1;
            cipher = 72;
            last = true;
        }
        strings = copy;
    }

    public static void writeReport(ExportContext context) {
        PortfolioModel model = context.getPortfolio();
        if (model != null) {
            writeSections(context, model);
        }
    }

    private static void writeSections(ExportContext renderer, PortfolioModel model) {
        ReportWriter9 report = new ReportWriter9(renderer);
        Strings[] strs = ExportContext.getStrings();
        String option = renderer.getOptions().getAttr(strings[14]);
        if (option == null || option.length() == 0)
            option = strings[8];

        report.start();
        tokens:
        for (Object token : Splitter.split(option.toLowerCase())) {
            section:
            while (true) {
                String next = (String) token;
                if (next.equals(strings[17])) {
                    java.util.List<MindMapNode> eligible = model.getAssets();
                    if (eligible.size() == 0 && strs != null)
                        break;
                    report.writeLine(Strings.get(strings[1]));
                    for (MindMapNode item : eligible) {
                        String title = item.toString();
                        report.writeIndented(1, title);
                        if (strs == null)
                            continue tokens;
                    }
                    if (strs != null)
                        break;
                }
                if (next.startsWith(strings[11])) {
                    String desc = model.getDescription();
                    if (desc == null && strs != null)
                        break;
                    report.writeLine(Strings.get(strings[2]));
                    report.writeRepeated(0.5D, desc);
                    if (strs != null)
                        break;
                }
                if (next.equals(strings[13])) {
                    Column cat = model.getCategory();
                    if (cat == null)
                        break;
                    report.writeLine(String.format(strings[16], Strings.get(strings[18]), cat));
                    if (strs != null)
                        break;
                }
                if (next.equals(strings[4])) {
                    String key = Strings.get(strings[9]);
                    String srcType = model.getName();
                    report.writeLine(String.format(strings[7], key, srcType));
                    if (strs != null)
                        break;
                }
                if (next.startsWith(strings[10])) {
                    java.util.List<TreeItem> diaryList = model.getHistory();
                    if (diaryList.size() == 0 && strs != null)
                        break;
                    report.writeLine(Strings.get(strings[6]));
                    for (TreeItem block : diaryList) {
                        String key = block.toString();
                        TreeNode4 lb = block.getBlock();
                        token = lb;
                        if (strs == null)
                            continue section;
                        if (token != null) {
                            String srcType = lb.getStore().getName();
                            key = String.format(strings[7], srcType, lb.toString());
                        }
                        report.writeIndented(1, key);
                    }
                    if (strs != null)
                        break;
                }
                if (next.equals(strings[3])) {
                    java.util.List<AssetNode> flags = model.getRules();
                    if (flags.size() == 0 && strs != null)
                        break;
                    report.writeLine(Strings.get(strings[5]));
                    for (AssetNode flag : flags) {
                        String status = flag.toString();
                        report.writeIndented(1, status);
                        if (strs == null)
                            continue tokens;
                    }
                    if (strs != null)
                        break;
                }
                if (next.equals(strings[12])) {
                    writeColumns(renderer, model);
                }
                if (strs == null)
                    return;
                break;
            }
        }
    }

    private static void writeColumns(ExportContext renderer, PortfolioModel model) {
        DocumentViewer viewer = renderer.getViewer();
        java.util.List<Section> selected = renderer.sectionsFor(renderer.getCurrentKey());
        Strings[] strs = ExportContext.getStrings();
        ReportWriter9 report = new ReportWriter9(renderer);
        report.start();
        report.start();
        report.begin();
        report.indent(1 + selected.size());
        report.write("");
        headers:
        {
            for (Section subColumn : selected) {
                String title = subColumn.getPrefix();
                report.write(title);
                if (strs == null)
                    break headers;
            }
            report.end();
            report.indent(1 + selected.size());
            report.write(Strings.get(strings[15]));
        }
        values:
        {
            for (Section subColumn : selected) {
                String value = model.getDisplayValue(subColumn);
                report.write(value);
                if (strs == null)
                    break values;
            }
            report.end();
            report.indent(1 + selected.size());
        }
        report.write(Magnitude.shortNameOf(viewer.getStatus().getLevel()));
        rates:
        {
            for (Section subColumn : selected) {
                String rate = model.getDisplayDescription(subColumn);
                report.write(rate);
                if (strs == null)
                    break rates;
            }
            report.end();
            report.indent(1 + selected.size());
            report.write(Strings.get(strings[0]));
        }
        for (Section subColumn : selected) {
            if (strs == null)
                return;
            Object cellValue;
            if (viewer.isModeOne()) {
                cellValue = model.rate(subColumn);
                if (strs == null) {
                    cellValue = model.bonusWith(subColumn);
                }
            } else {
                cellValue = model.bonusWith(subColumn);
            }
            String valueText = ValueFormatter.describe(renderer, cellValue);
            report.write(valueText);
        }
        report.end();
        report.close();
        report.start();
    }
}
