package app.tree;

import java.util.List;

public class ReportWriter3 {
    private final StyledWriter writer;
    private final DocumentViewer model;
    private final DataSelection context;
    private final CellFormat textFormat = CellFormat.CARRIAGE_RETURN_CHAR;
    private final List<Column> columns;
    private final List<Key> rowKeys;
    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0005';
        int position = -1;
        outer:
        while (true) {
            int seed = 11;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = chunk.toCharArray();
                int limit = chars.length;
                int cursor = 0;
                int currentSeed = seed;
                int ready;
                if (limit <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        if (limit <= cursor) {
                            String value = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0006';
                                    position = -1;
                                    break;
                            }
                            seed = 55;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int decodeSeed = currentSeed;
                    int decodeIndex = cursor;
                    while (true) {
                        char current = chars[decodeIndex];
                        int mask;
                        switch (cursor % 7) {
                            case 0:
                                mask = 59;
                                break;
                            case 1:
                                mask = 68;
                                break;
                            case 2:
                                mask = 69;
                                break;
                            case 3:
                                mask = 101;
                                break;
                            case 4:
                                mask = 103;
                                break;
                            case 5:
                                mask = 5;
                                break;
                            default:
                                mask = 9;
                                break;
                        }
                        chars[decodeIndex] = (char) (current ^ (decodeSeed ^ mask));
                        cursor++;
                        if (currentSeed != 0) {
                            ready = 1;
                            break;
                        }
                        decodeSeed = currentSeed;
                        decodeIndex = currentSeed;
                    }
                }
            }
        }
    }

    public ReportWriter3(StyledWriter writer, DocumentViewer model, DataSelection context) {
        this.writer = writer;
        this.model = model;
        this.context = context;
        this.columns = context.getBlankItem();
        this.rowKeys = context.getLayers();
    }

    void writeItems(int number) {
        List<TreeNode5> items = context.getPlanes();
        int level = FlowState.level();

        writer.writeNumbered(number, Strings.localize(strings[5], TextStyle2.Sentence));
        writer.endBlock();
        writer.setIndent(1);

        for (TreeNode5 item : model.getPluginList()) {
            if (level != 0) {
                return;
            }
            if (items != null && items.size() > 0 && !items.contains(item) && level == 0) {
                continue;
            }

            writer.writeSegment(item.toString());
            writer.setIndent(2);

            TreeNode5 parent = item.getParent();
            if (parent != null) {
                writer.writeSegment(String.format(strings[2], Strings.localize(strings[7]), parent));
            }

            boolean listed = true;
            for (NameNode child : item.getSettings()) {
                writer.writeSegment(String.format(strings[6], Strings.localize(strings[4]), child));
                if (level != 0) {
                    listed = false;
                    break;
                }
            }
            if (listed) {
                writer.endLine();
            }

            // Write notes
            String note = item.getNote();
            if (note != null && note.length() > 0) {
                writer.endLine();
                ReportWriter4.writeWrappedLines(writer, 1.0, note);
                writer.setIndent(1);
            }
            if (level != 0) {
                break;
            }
        }
        writer.endLine();
        writer.beginBlock();
    }

    void writeMatrix(int number) {
        int mode = FlowState.mode();

        ModifierRegistry settings = model.getDisplay();

        // Nothing to report
        if (settings.countEntityModifiers() == 0) {
            return;
        }

        List<TreeNode5> list = context.getPlanes();

        writer.writeNumbered(number, Strings.localize(strings[1], TextStyle2.Sentence));
        writer.endBlock();

        writer.setIndent(1);
        for (TreeNode5 item : model.getPluginList()) {
            if (mode == 0) {
                return;
            }
            if (list != null && list.size() > 0 && !list.contains(item) && mode != 0) {
                continue;
            }

            writer.writeSegment(item.toString());
            writer.setIndent(2);

            for (ScopeNode tag : ScopeLoader.getFlattened()) {
                if (settings.contains(item, tag)) {
                    writer.writeSegment(tag.getSignature());
                }
            }
            writer.endLine();
        }
        writer.endLine();
        writer.beginBlock();
    }

    void writeSummary(int number) {
        int mode = FlowState.mode();

        if (!model.getStatus().isDebug()) {
            return;
        }

        writer.writeNumbered(number, Strings.localize(strings[3]));
        if (AppEdition.isProfessionalMode()) {
            writeRowHeaders();
            if (mode != 0) {
                return;
            }
        }
        writeColumnHeaders();
    }

    private void writeColumnHeaders() {
        int level = FlowState.level();
        writer.beginItem(1 + columns.size());
        writer.endRow();

        writer.writeLink(Strings.localize(strings[0]));
        boolean headerDone = true;
        for (Column col : columns) {
            writer.writeLink(col.getTitle());
            if (level != 0) {
                headerDone = false;
                break;
            }
        }
        if (headerDone) {
            writer.endTable();
        }

        // Output the data
        for (TreeNode5 node : context.getPlanes()) {
            writeRow(node);
            if (level != 0) {
                return;
            }
        }
        writer.beginRow();
    }

    private void writeRowHeaders() {
        int level = FlowState.level();
        writer.beginItem(1 + rowKeys.size());
        writer.endRow();

        writer.writeLink(Strings.localize(strings[8]));
        boolean headerDone = true;
        for (Key key : rowKeys) {
            writer.writeLink(key.getLabel());
            if (level != 0) {
                headerDone = false;
                break;
            }
        }
        if (headerDone) {
            writer.endTable();
        }

        for (TreeNode5 node : context.getPlanes()) {
            writeRowKeyed(node);
            if (level != 0) {
                return;
            }
        }
        writer.beginRow();
    }

    private void writeRow(TreeNode5 node) {
        int level = FlowState.level();
        writer.endRow();

        writer.writeAnchor(node.toString());
        for (Column col : columns) {
            writer.applyState(textFormat, node.getValue(col).toString());
            if (level != 0) {
                return;
            }
        }
        writer.endTable();
    }

    private void writeRowKeyed(TreeNode5 node) {
        int mode = FlowState.mode();
        writer.endRow();

        writer.writeAnchor(node.toString());
        for (Key rowKey : rowKeys) {
            writer.applyState(textFormat, node.valueAt(rowKey).toString());
            if (mode == 0) {
                return;
            }
        }
        writer.endTable();
    }
}
