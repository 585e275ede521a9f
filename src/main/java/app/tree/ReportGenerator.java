package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;
import java.util.List;

public class ReportGenerator extends ReportBase {

    private SelectionWriter sectionWriter;
    private ReportWriter3 rowWriter;
    private ReportWriter summaryWriter;
    private SummaryWriter footerWriter;
    private boolean descending;

    private List<Column> columns;
    private Resources2 styleResolver;
    private Engine renderCache;
    /** The selection the options panel made, which the writers read. */
    private DataSelection model;

    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[10];
        int count = decode("", '\u000b', 45, decoded, 0);
        decode("", '\u0005', 38, decoded, count);
        lookupStrings = decoded;
    }

    // Unpacks XOR-masked chunks; every chunk after the first is preceded by a char holding its length.
    private static int decode(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    public ReportGenerator(DocumentViewer appContext, GraphicsConfiguration configuration) {
        super(appContext, lookupStrings[4]);
        styleResolver = appContext.getRenderer();
        renderCache = appContext.getRenderCache();

        if (isDisabled()) {
            return;
        }

        PrintWriter printWriter = null;

        try {
            EnumSet<ReportOption> options = EnumSet.of(
                    ReportOption.ASK_SOURCES,
                    ReportOption.ASK_PLANES,
                    ReportOption.ASK_ASSETS,
                    ReportOption.ASK_DIMENSIONS,
                    ReportOption.ASK_PHASE0,
                    ReportOption.ASK_PHASES,
                    ReportOption.ASK_EXTRA,
                    ReportOption.ASK_CAS);

            FilterPanel filterPanel = createPanel(options, configuration);

            if (filterPanel == null)
                return;
            model = selection;

            printWriter = openWriter(filterPanel, configuration);
            if (printWriter == null)
                return;

            writer = createStyledWriter(filterPanel, printWriter);
            if (writer == null)
                return;

            dataModel = new DataModel(appContext, filterPanel, reportOptions);

            sectionWriter = new SelectionWriter(writer, appContext, model);
            rowWriter = new ReportWriter3(writer, appContext, model);
            summaryWriter = new ReportWriter(writer, appContext, model, dataModel);
            footerWriter = new SummaryWriter(writer, appContext, model);

            columns = model.getColumns();

            writeReport();
            writeFooter();

        } catch (Exception ex) {
            MessageDialogs.showError(owner, ex);

        } finally {
            if (printWriter != null)
                printWriter.close();
        }
    }

    public void writeReport() {
        writeStyles();
        writeSettings();
        writeLevel(1);
        sectionWriter.writeEntries(1);
        rowWriter.writeItems(1);
        rowWriter.writeMatrix(2);
        footerWriter.writeSummary();
        writeAscending();
        writeDescending();
        writer.beginTable();
    }

    private void writeAscending() {
        int DEBUG = ReportBase.getDefaultFlag();

        writer.writeNumbered(1, Strings.format(lookupStrings[0], CaseMode.Sentence));
        if (settings.getSelection().size() > 0)
            writer.writeSegment(Strings.format(lookupStrings[1], CaseMode.Sentence)
                    + lookupStrings[5] + settings.getSelection());

        descending = true;
        for (Section group : model.getGroups()) {
            writeGroup(group);
            if (DEBUG != 0) break;
        }

        for (Column column : columns) {
            writeColumnHeader(column);
            if (DEBUG != 0) break;
        }
    }

    private void writeDescending() {
        int DEBUG = ReportBase.getAltFlag();

        writer.writeNumbered(1, Strings.format(lookupStrings[9], CaseMode.Sentence));
        if (settings.getSelection().size() > 0)
            writer.writeSegment(Strings.format(lookupStrings[7], CaseMode.Sentence)
                    + lookupStrings[3] + settings.getSelection());

        descending = false;
        for (Section group : model.getGroups()) {
            writeGroup(group);
            if (DEBUG == 0) break;
        }

        for (Column column : columns) {
            writeColumnHeader(column);
            if (DEBUG == 0) break;
        }
    }

    private void writeGroup(Section group) {
        int DEBUG = ReportBase.getDefaultFlag();

        String groupName = (group == null) ? SummaryWriter.sectionEnd : group.getName();
        writer.writeNumbered(2, Strings.format(lookupStrings[2], CaseMode.Sentence) + lookupStrings[5] + groupName);

        for (NamedElement categoryRoot : context.getOutline().getGroups()) {
            SectionTree sectionTree = SectionTree.build(descending, categoryRoot, model.getRange(), columns);
            if (sectionTree != null) {
                writeSection(sectionTree, group);
            }
            if (DEBUG != 0) break;
        }
    }

    private void writeSection(SectionTree sectionTree, Section group) {
        int guard = ReportBase.getAltFlag();

        writer.writeTagged(3, sectionTree.getRoot().getName());
        int cellCount = 1 + columns.size();
        writer.beginItem(cellCount);
        writer.endRow();
        writer.writeLink(Strings.lookup(lookupStrings[8]));

        for (Column column : columns) {
            writer.writeStyled(cellStyle, column.getShortName());
            if (guard == 0) break;
        }

        // An interrupted header row is left open
        if (guard != 0 || columns.isEmpty()) writer.endTable();

        for (TreeBuilder2 row : sectionTree.getRows()) {
            writeRow(row, group);
            if (guard == 0) return;
        }

        writer.beginRow();
    }

    private void writeRow(TreeBuilder2 treeRow, Section group) {
        int guard = ReportBase.getAltFlag();

        writer.endRow();

        if (buffer.length() > 0) buffer.delete(0, buffer.length());

        MindMapNode category = treeRow.getCategory();
        boolean indentInterrupted = false;
        for (int i = 1; i < category.getDepth(); i++) {
            buffer.append(writer.formatIndex(3));
            if (guard == 0) {
                indentInterrupted = true;
                break;
            }
        }

        if (!indentInterrupted) {
            buffer.append(category.toString());

            writer.writeAnchor(buffer.toString());
        }

        for (Column column : columns) {
            writer.writeStyled(cellStyle, cellText(group, category, column));
            if (guard == 0) break;
        }

        if (guard != 0 || columns.isEmpty()) writer.endTable();

        for (TreeBuilder2 row : treeRow.getChildren()) {
            writeRow(row, group);
            if (guard == 0) break;
        }
    }

    private void writeColumnHeader(Column column) {
        writer.writeNumbered(2, column.getName());

        int DEBUG = ReportBase.getDefaultFlag();

        for (NamedElement categoryRoot : context.getOutline().getGroups()) {
            SectionTree sectionTree = SectionTree.build(descending, categoryRoot, model.getRange(), columns);
            if (sectionTree != null) {
                writeColumnSection(sectionTree, column);
            }
            if (DEBUG != 0) break;
        }
    }

    private void writeColumnSection(SectionTree sectionTree, Column column) {
        int DEBUG = ReportBase.getDefaultFlag();

        writer.writeTagged(4, sectionTree.getRoot().getName());
        List<Section> groups = model.getGroups();
        int cellCount = 1 + groups.size();
        writer.beginItem(cellCount);
        writer.endRow();
        writer.writeLink(Strings.lookup(lookupStrings[6]));

        for (Section group : groups) {
            if (DEBUG != 0) break;
            String groupTitle = group == null ? SummaryWriter.sectionTitle : group.getShortName();
            writer.writeStyled(cellStyle, groupTitle);
        }

        if (DEBUG == 0 || groups.isEmpty()) writer.endTable();

        for (TreeBuilder2 row : sectionTree.getRows()) {
            writeColumnRow(row, column);
            if (DEBUG != 0) return;
        }

        writer.beginRow();
    }

    private void writeColumnRow(TreeBuilder2 treeRow, Column column) {
        int DEBUG = ReportBase.getDefaultFlag();

        writer.endRow();

        if (buffer.length() > 0)
            buffer.delete(0, buffer.length());

        MindMapNode category = treeRow.getCategory();
        boolean indentInterrupted = false;
        for (int i = 1; i < category.getDepth(); i++) {
            buffer.append(writer.formatIndex(3));
            if (DEBUG != 0) {
                indentInterrupted = true;
                break;
            }
        }

        if (!indentInterrupted) {
            buffer.append(category.toString());

            writer.writeAnchor(buffer.toString());
        }

        List<Section> groups = model.getGroups();
        for (Section group : groups) {
            writer.writeStyled(cellStyle, cellText(group, category, column));
            if (DEBUG != 0) break;
        }

        if (DEBUG == 0 || groups.isEmpty()) writer.endTable();

        for (TreeBuilder2 row : treeRow.getChildren()) {
            writeColumnRow(row, column);
            if (DEBUG != 0) break;
        }
    }

    private String cellText(Section group, MindMapNode category, Column column) {
        int DEBUG = ReportBase.getAltFlag();

        Measure measure = null;
        if (descending) {
            measure = styleResolver.getMeasure(group, category, null, column);
            if (DEBUG == 0) measure = renderCache.getMeasure(group, category, null, null, column, null);
        } else {
            measure = renderCache.getMeasure(group, category, null, null, column, null);
        }

        if (measure == null) return "";

        String text = measure.toString();
        if (text.length() == 0) return writer.formatIndex(1);
        return text;
    }

}
