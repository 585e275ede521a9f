package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ReportExporter6 {

    private final List<Column> columns;
    private final List<Key> rows;
    private final ReportWriter9 writer;
    private final boolean multiline;
    private final boolean withNotes;

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[8];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u0005';
        int offset = -1;
        outer: while (true) {
            int key = 31;
            offset++;
            String chunk = source.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int unusedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = chunkKey;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\t';
                                    offset = -1;
                                    break;
                            }
                            key = 103;
                            offset++;
                            chunk = source.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char[] out = target;
                        int at = index;
                        int baseKey = xorKey;
                        char original = target[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 54;
                                break;
                            case 1:
                                mask = 105;
                                break;
                            case 2:
                                mask = 64;
                                break;
                            case 3:
                                mask = 43;
                                break;
                            case 4:
                                mask = 32;
                                break;
                            case 5:
                                mask = 48;
                                break;
                            default:
                                mask = 27;
                                break;
                        }
                        out[at] = (char) (original ^ (baseKey ^ mask));
                        position++;
                        if (chunkKey != 0) {
                            state = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        index = chunkKey;
                    }
                }
            }
        }
    }

    public ReportExporter6(List<Column> columns, List<Key> rows,
                    ReportWriter9 writer, boolean multiline, boolean withNotes) {

        this.columns = columns;
        this.rows = rows;
        this.writer = writer;
        this.multiline = multiline;
        this.withNotes = withNotes;

    }

    public void writeTable(List<MindMapNode> exportNodes, boolean isTextOutput) {

        if (AppEdition.isProfessionalMode()) {
            writeByRows(exportNodes, isTextOutput);
        } else {
            writeByColumns(exportNodes, isTextOutput);
        }

    }

    private void writeByColumns(List<MindMapNode> exportNodes, boolean isTextOutput) {

        // Header row of column titles, then one row per leaf node

        StringIndex notes = null;
        if (withNotes) {
            notes = new StringIndex();
        }

        writer.begin();

        List<StyledNode> row = new ArrayList<>();
        row.add(new StyledNode(TextStyle3.BOLD, Strings.lookup(strings[5])));

        for (Column column : columns) {
            row.add(new StyledNode(TextStyle3.BOLD_UNDERLINED, column.getTitle()));
        }

        writer.writeAll(row);

        for (MindMapNode node : exportNodes) {
            writeColumnNode(notes, node, exportNodes, isTextOutput);
        }

        writer.finish();
        writeFootnotes(notes);
        writer.start();

    }

    private void writeByRows(List<MindMapNode> exportNodes, boolean isTextOutput) {

        // Header row of key labels, then one row per leaf node

        StringIndex notes = null;
        if (withNotes) {
            notes = new StringIndex();
        }

        writer.begin();

        List<StyledNode> row = new ArrayList<>();
        row.add(new StyledNode(TextStyle3.BOLD, Strings.lookup(strings[0])));

        for (Key attribute : rows) {
            row.add(new StyledNode(TextStyle3.BOLD_UNDERLINED, attribute.getLabel()));
        }

        writer.writeAll(row);

        for (MindMapNode node : exportNodes) {
            writeRowNode(notes, node, exportNodes, isTextOutput);
        }

        writer.finish();
        writeFootnotes(notes);
        writer.start();

    }

    private void writeColumnNode(StringIndex notes, MindMapNode node, List<MindMapNode> reportNodes, boolean isTextOutput) {

        if (!reportNodes.contains(node)) {
            return;
        }

        List<MindMapNode> childItems = node.getChildren();

        if (childItems == null || childItems.size() == 0) {

            writer.indent(1 + columns.size());
            writer.write(node.toString());

            for (Column column : columns) {
                writeColumnCell(notes, node, column, isTextOutput);
            }

            writer.end();

        } else {
            for (MindMapNode child : childItems) {
                writeColumnNode(notes, child, reportNodes, isTextOutput);
            }
        }

    }

    private void writeRowNode(StringIndex notes, MindMapNode node, List<MindMapNode> reportNodes, boolean isTextOutput) {

        if (!reportNodes.contains(node)) {
            return;
        }

        List<MindMapNode> childItems = node.getChildren();

        if (childItems == null || childItems.size() == 0) {

            writer.indent(1 + rows.size());
            writer.write(node.toString());

            for (Key attribute : rows) {
                writeRowCell(notes, node, attribute, isTextOutput);
            }

            writer.end();

        } else {
            for (MindMapNode child : childItems) {
                writeRowNode(notes, child, reportNodes, isTextOutput);
            }
        }

    }

    void writeColumnMatrix(ReportWriter9 out, MindMapNode node) {

        StringIndex notes = null;
        if (withNotes) {
            notes = new StringIndex();
        }

        out.begin();

        List<StyledNode> row = new ArrayList<>();
        row.add(new StyledNode(TextStyle3.PLAIN, ""));

        for (Column column : columns) {
            row.add(new StyledNode(TextStyle3.BOLD_UNDERLINED, column.getTitle()));
        }

        out.writeAll(row);

        out.indent(row.size());
        out.write(Strings.lookup(strings[6]));

        for (Column column : columns) {
            writeColumnCell(notes, node, column, false);
        }
        out.end();

        out.indent(row.size());
        out.write(Strings.lookup(strings[1]));

        for (Column column : columns) {

            Measure value = node.getRawStyle(column);

            if (value == null) {
                out.write("");
            } else {
                out.write(value.toString());
            }
        }

        out.end();
        out.finish();

        writeFootnotes(notes);
        out.start();

    }

    void writeRowMatrix(ReportWriter9 out, MindMapNode node) {

        StringIndex notes = null;
        if (withNotes) {
            notes = new StringIndex();
        }

        out.begin();

        List<StyledNode> row = new ArrayList<>();
        row.add(new StyledNode(TextStyle3.PLAIN, ""));

        for (Key attribute : rows) {
            row.add(new StyledNode(TextStyle3.BOLD_UNDERLINED, attribute.getLabel()));
        }

        out.writeAll(row);

        out.indent(row.size());
        out.write(Strings.lookup(strings[4]));

        for (Key attribute : rows) {
            writeRowCell(notes, node, attribute, false);
        }
        out.end();

        out.indent(row.size());
        out.write(Strings.lookup(strings[7]));

        for (Key attribute : rows) {

            Measure value = node.getFontStyle(attribute);

            if (value == null) {
                out.write("");
            } else {
                out.write(value.toString());
            }
        }

        out.end();
        out.finish();

        writeFootnotes(notes);
        out.start();

    }

    private void writeColumnCell(StringIndex notes, MindMapNode node, Column column, boolean isTextOnly) {

        if (isTextOnly) {
            writeColumnCellText(notes, node, column);
        } else {
            writeColumnValue(notes, node, column);
        }

    }

    private void writeColumnValue(StringIndex notes, MindMapNode node, Column column) {

        Setting setting = node.getStyle(column);

        if (setting == null) {
            writer.write(" ");
            return;
        }

        writer.endAll();

        String value = setting.resolveValue().toString();
        writer.writeText(value);

        String comments = "";

        String baseComment = setting.getLabel();
        if (baseComment != null && baseComment.length() > 0) {
            comments += baseComment;
        }

        writeNotes(notes, comments, setting.getTags());

        writer.endBlock();

    }

    private void writeColumnCellText(StringIndex notes, MindMapNode node, Column column) {

        Measure value = node.getRawStyle(column);

        if (Measure.isEmpty(value)) {
            writer.write(" ");
            return;
        }

        Setting setting = node.getStyle(column);

        writer.endAll();

        String text = "";
        text = value.toString();
        writer.writeText(text);

        if (setting != null) {

            String comments = "";

            String baseComment = setting.getLabel();
            if (baseComment != null && baseComment.length() > 0) {
                comments += baseComment;
            }

            writeNotes(notes, comments, setting.getTags());
        }

        writer.endBlock();

    }

    private void writeRowCell(StringIndex notes, MindMapNode node, Key key, boolean isTextOnly) {

        if (isTextOnly) {
            writeRowCellText(notes, node, key);
        } else {
            writeRowValue(notes, node, key);
        }

    }

    private void writeRowValue(StringIndex notes, MindMapNode node, Key key) {

        Setting value = node.getLabelStyle(key);

        if (value == null) {
            writer.write(" ");
            return;
        }

        writer.endAll();

        String text = value.resolveValue().toString();
        writer.writeText(text);

        String comments = "";

        String baseComment = value.getLabel();
        if (baseComment != null && baseComment.length() > 0) {
            comments += baseComment;
        }

        writeNotes(notes, comments, value.getTags());

        writer.endBlock();

    }

    private void writeRowCellText(StringIndex notes, MindMapNode node, Key key) {

        Measure value = node.getFontStyle(key);

        if (Measure.isEmpty(value)) {
            writer.write(" ");
            return;
        }

        Setting setting = node.getLabelStyle(key);

        writer.endAll();

        String text = value.toString();
        writer.writeText(text);

        if (setting != null) {

            String comments = "";

            String baseComment = setting.getLabel();
            if (baseComment != null && baseComment.length() > 0) {
                comments += baseComment;
            }

            writeNotes(notes, comments, setting.getTags());
        }

        writer.endBlock();

    }

    // Adds the comment plus the labels of tagged visible options as a numbered note
    private void writeNotes(StringIndex notes, String comments, Set<ClassNode2> tags) {

        if (notes == null) {
            return;
        }

        StringBuilder builder;
        int length = comments.length();

        if (tags.size() > 0) {

            builder = new StringBuilder(comments);

            List<ClassNode2> visibleOptions = OptionRegistry.getVisible();

            for (ClassNode2 categoryOption : visibleOptions) {

                boolean hidden = tags.contains(categoryOption);

                if (hidden && !OptionRegistry.containsItem(categoryOption)) {

                    if (builder.length() > 0) {
                        builder.append("\n");
                    }

                    builder.append(categoryOption.getLabelForOutput());
                }
            }

            comments = builder.toString();

            length = comments.length();
        }

        if (length > 0) {

            int index = notes.addOrGetIndex(comments);

            if (multiline) {

                writer.start();

                writer.writeLine(notes.valueAt(index));

            } else {
                writer.writeEscaped(String.format(strings[3], index));
            }

        }

    }

    private void writeFootnotes(StringIndex notes) {

        if (notes == null) {
            return;
        }

        if (notes.size() == 0) {
            return;
        }

        writer.start();

        for (int i = 0; i < notes.size(); i++) {
            int oneBasedIndex = i + 1;
            String note = notes.valueAt(oneBasedIndex);
            writer.writeSpan(2, -1, String.format(strings[2], oneBasedIndex), note);
        }

        writer.start();

    }


}
