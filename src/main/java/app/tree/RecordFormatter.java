package app.tree;

public class RecordFormatter {

    private static final String[] labels;

    static {
        // Decodes the string table from length-prefixed chunks, in two passes with different keys
        String[] decoded = new String[10];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 2;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            source = "";
            sourceLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 79;
            secondPass = true;
        }
        labels = decoded;
    }

    public static void process(ExportContext context) {
        ElementNode node = context.getElement();
        String[] keys = new String[] { labels[0], labels[9], labels[6] };
        Section type = context.lookupSection(SettingsParser.getFirstValue(node, keys));
        if (type == null) {
            return;
        }

        String label = SettingsParser.getFirstValue(node, labels[1]);
        if (label == null || label.isEmpty()) {
            label = node.getNodeName();
        }

        if (label == null || label.isEmpty()) {
            label = context.getDefaultName();
        }

        dispatch(context, label, node.getName().toLowerCase(), type);
    }

    private static void dispatch(ExportContext context, String description, String name, Section sectionContext) {
        Strings[] guard = ExportContext.loadStrings();
        if (Section.isAbsent(sectionContext)) {
            context.append(Section.EMPTY.toString());
            if (guard != null) {
                return;
            }
        }

        if (name.equals(labels[5])) {
            context.append(sectionContext.getName());
            if (guard != null) {
                return;
            }
        }

        if (name.equals(labels[3])) {
            writeDate(context, sectionContext);
            if (guard != null) {
                return;
            }
        }

        if (name.equals(labels[7])) {
            context.append(sectionContext.getNote());
            if (guard != null) {
                return;
            }
        }

        if (name.equals(labels[4])) {
            context.append(sectionContext.getValue());
            if (guard != null) {
                return;
            }
        }

        if (name.equals(labels[2])) {
            writeTags(context, sectionContext);
            if (guard != null) {
                return;
            }
        }

        if (name.equals(labels[8])) {
            String output = ValueFormatter.describeSection(description, sectionContext);
            context.append(output);
        }
    }

    private static void writeDate(ExportContext context, Section sectionContext) {
        try {
            String date = sectionContext.getDate().format(Strings.DATE_FORMAT);
            context.append(date);
        } catch (Exception e) {
            context.append("");
        }
    }

    private static void writeTags(ExportContext context, Section sectionContext) {
        Strings[] guard = ExportContext.loadStrings();
        ReportSink printer = context.getPrinter();
        Strings[] guard2 = guard;
        if (printer == null) {
            return;
        }

        ItemSelection2 settings = sectionContext.getSettings();
        if (settings != null && settings.size() > 0) {
            printer.beginBlock();
            for (LabeledItem item : context.getContext().getLogger().getItems()) {
                if (guard2 != null) {
                    if (settings.contains(item)) {
                        printer.writeIndexed(1, item.getKey());
                    }
                    if (guard2 != null) {
                        continue;
                    }
                    break;
                } else {
                    return;
                }
            }

            printer.endBlock();
        }
    }
}
