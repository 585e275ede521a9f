package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class ReportBuilder4
extends ReportBase {
    private int maxRows = 1000;
    private SummaryWriter sectionWriter;
    private ChannelSectionWriter fieldWriter;
    private final Actions context;
    private int sourceCount;
    private BindingModel cache;
    private static final String[] strings;

    public ReportBuilder4(DocumentViewer appContext, GraphicsConfiguration gc) {
        super(appContext, strings[6]);
        this.context = appContext.getHistory();
        if (this.isSkipped()) {
            return;
        }
        PrintWriter printWriter = null;
        try {
            FilterPanel filterPanel = this.createFilterPanel(EnumSet.of(ReportOption.ASK_SOURCES, ReportOption.ASK_EXPERTISE, ReportOption.ASK_PHASES, ReportOption.ASK_ZONES, ReportOption.ASK_CAS), gc);
            if (filterPanel == null) {
                return;
            }
            printWriter = this.openWriter(filterPanel, gc);
            if (printWriter == null) {
                return;
            }
            this.output = this.createOutput(filterPanel, printWriter);
            if (this.output == null) {
                return;
            }
            this.model = new DataModel(appContext, filterPanel, this.reader);
            this.sectionWriter = new SummaryWriter(this.output, appContext, this.selection);
            this.fieldWriter = new ChannelSectionWriter(this.output, appContext, this.selection);
            this.sourceCount = filterPanel.getModeIndex();
            this.cache = this.sourceCount >= 3 ? appContext.getNetwork().findEntry(filterPanel.getModeText()) : null;
            this.writeReport();
            this.output.beginTable();
            this.startReport();
        }
        catch (Exception e) {
            MessageDialogs.showError(this.owner, (Throwable) e);
        }
        finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }

    public void writeReport() {
        this.prepareOutput();
        this.prepareSections();
        for (Category4 pass : Category4.values()) {
            this.fieldWriter.writeSection(pass);
        }
        this.sectionWriter.writeSummary();
        if (this.appContext.getTimer().count() > 1) {
            this.output.writeTagged(3, Strings.localize(strings[2], TextStyle2.Sentence) + strings[9] + this.appContext.getTimer().getSelectedItem());
        }
        for (Resource item : this.selection.getResources()) {
            this.writeEntry(item);
        }
        for (Category4 kind : Category4.values()) {
            this.writeConflicts(kind, this.selection.getResources());
        }
    }

    private void writeEntry(Resource item) {
        this.output.writeNumbered(1, String.format(strings[4], NumberText.capitalize(Resource.kindLabel(item.kind), TextStyle2.Sentence), item));
        String notes = item.getNotes();
        if (notes != null && notes.length() > 0) {
            this.output.writeSegment(notes);
        }
        NameSet nameSet = item.getRelations();
        if (nameSet.size() > 0) {
            this.output.writeTagged(3, String.format(strings[7], Strings.localize(strings[5], TextStyle2.Sentence)));
            this.output.writeScaled(3.0, String.format(strings[7], Strings.localize(strings[13], TextStyle2.Sentence)));
            this.output.endBlock();
            this.output.setIndent(1);
            for (NameNode node : nameSet) {
                this.output.writeSegment(node.toString());
            }
            this.output.endLine();
            this.output.beginBlock();
        }
        ItemSelection2 values = item.getValues();
        if (values.size() > 0) {
            this.output.writeTagged(3, String.format(strings[7], Strings.localize(strings[1], TextStyle2.Sentence)));
            this.output.endBlock();
            this.output.setIndent(1);
            for (LabeledItem labeledItem : values) {
                this.output.writeSegment(labeledItem.toString());
            }
            this.output.endLine();
            this.output.beginBlock();
        }
    }

    private void writeConflicts(Category4 kind, List<Resource> resources) {
        Resource source;
        Resource resource;
        int index1;
        if (!this.appContext.isChannelEnabled(kind)) {
            return;
        }
        LinkRegistry linkRegistry = this.appContext.getBackend(kind);
        if (linkRegistry.getLinks().isEmpty()) {
            return;
        }
        List<Resource> list = this.appContext.getChannel(kind).getEntries();
        for (index1 = 0; index1 < list.size(); ++index1) {
            resource = list.get(index1);
            for (int index2 = index1 + 1; index2 < list.size(); ++index2) {
                source = list.get(index2);
                if (!resources.contains(resource) && !resources.contains(source)) continue;
                this.writeConflictPair(linkRegistry, resource, source);
            }
        }
    }

    private void writeConflictPair(LinkRegistry registry, Resource left, Resource right) {
        CellLink cellLink = registry.find(left, right);
        if (cellLink == null) {
            return;
        }
        ArrayList<MindMapNode> sharedCategories = new ArrayList<MindMapNode>();
        for (MindMapNode category : this.appContext.getRegistry().getCategories()) {
            if (!cellLink.getRoutes().contains(category)) continue;
            sharedCategories.add(category);
        }
        if (sharedCategories.isEmpty()) {
            return;
        }
        this.output.writeNumbered(1, String.format(strings[14], Strings.localize(strings[12], TextStyle2.Sentence), left.getTitle(), right.getTitle()));
        this.output.writeTagged(3, String.format(strings[3], Strings.localize(strings[11], TextStyle2.Sentence)));
        this.output.endBlock();
        this.output.setIndent(1);
        this.output.writeSegment(left.getTitle());
        this.output.writeSegment(right.getTitle());
        this.output.endLine();
        this.output.beginBlock();
        this.output.writeTagged(3, String.format(strings[7], Strings.localize(strings[10], TextStyle2.Sentence)));
        this.output.endBlock();
        this.output.setIndent(1);
        for (MindMapNode mindMapNode : sharedCategories) {
            this.output.writeSegment(mindMapNode.toString());
        }
        this.output.endLine();
        this.output.beginBlock();
        for (MindMapNode category : sharedCategories) {
            this.writeTable(category, left.getKind());
        }
    }

    private void writeTable(MindMapNode category, Category4 kind) {
        this.output.writeTagged(3, category.toString());
        SeriesItem choiceItem = this.appContext.getTimer().getSelectedItem();
        PlaceholderNode placeholderNode = category.getSourceFor();
        NodeTree nodeTree = DiagramRegistry.getCatalog(kind);
        Evaluator outcomeEvaluator = new Evaluator(placeholderNode, nodeTree);
        ArrayList<String> headers = new ArrayList<String>();
        headers.add(Strings.get(strings[0]));
        headers.add(choiceItem.getLabel());
        headers.add(Strings.get(strings[8]));
        for (Section columnHeader : this.selection.getSections()) {
            headers.add(columnHeader.getName());
        }
        List<Item> rows = new ArrayList<Item>(nodeTree.getAllNodes());
        Actions history = this.appContext.getHistory();
        TreeReporter treeReporter = new TreeReporter(this.output);
        this.output.beginItem(headers.size());
        this.output.endRow();
        for (String header : headers) {
            this.output.applyState(CellFormat.FORM_FEED, header);
        }
        this.output.endTable();
        for (Item item : rows) {
            this.output.endRow();
            this.output.applyState(CellFormat.CARRIAGE_RETURN, item.isEmpty() ? "" : "");
            this.output.applyState(CellFormat.CARRIAGE_RETURN, item.toString());
            Answer answer = outcomeEvaluator.evaluate(item, choiceItem);
            this.output.applyState(CellFormat.CARRIAGE_RETURN, answer.getText());
            for (Section section : this.selection.getSections()) {
                Rating3 rating = outcomeEvaluator.getOutcome(item, section);
                this.output.applyState(CellFormat.CARRIAGE_RETURN_CHAR, rating.describe());
            }
            this.output.endTable();
            treeReporter.addIrEntry(this.parentChain(item), history.getLineEntries(placeholderNode, item));
        }
        this.output.beginRow();
        treeReporter.flush();
    }

    private List<TreeItem> parentChain(Item node) {
        List ancestors = new ArrayList<>();
        Item current = node;

        while (current != null) {
            ancestors.add(0, current);
            current = current.getParent();
        }

        return ancestors;
    }

    static {
        // Decodes the string table from its encrypted blocks.
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int length = data.length();
        char partLength = '\u0003';
        int pos = -1;
        int key = 102;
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
                        mask = 100;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 96;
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
            partLength = '\t';
            pos = -1;
            key = 10;
            lastBlock = true;
        }

        strings = decoded;
    }
}
