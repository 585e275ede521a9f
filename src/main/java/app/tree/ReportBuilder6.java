package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ReportBuilder6 {
    private final ExportContext context;
    private final ElementNode settings;
    private final DocumentViewer resolver;
    private final Actions factory;
    private final Topic root;
    private final ReportWriter9 writer;
    private ReportWriter8 progress;
    private final GradientPair layout;
    private final List<TreeNode5> columns;
    private final List<Section> levels;
    private final LayoutEngine state;
    private final Set<Item> visible;
    private final List<TreeItem> path = new ArrayList<>();
    private final Map<TreeNode5, RuleEvaluator> lookup = new HashMap<>();

    static ReportBuilder6 create(ExportContext exportContext) {
        Topic root = exportContext.loadTopic(null);
        if (root == null) {
            return null;
        }
        return new ReportBuilder6(exportContext);
    }

    private ReportBuilder6(ExportContext exportContext) {
        context = exportContext;
        settings = exportContext.getSettings();
        resolver = exportContext.getContext();
        factory = resolver.getHistory();
        writer = new ReportWriter9(exportContext);
        root = exportContext.loadTopic(null);
        layout = new GradientPair();
        layout.addLeft(new GradientStop(TextStyle3.BOLD));
        layout.addLeft(new GradientStop(TextStyle3.BOLD_UNDERLINED));
        layout.addRight(new GradientStop(TextStyle3.PLAIN));
        layout.addRight(new GradientStop(TextStyle3.UNDERLINED));
        columns = exportContext.loadCategories(exportContext.categoryKeys());
        levels = exportContext.loadLevels(exportContext.levelKeys());
        levels.remove(Section.EMPTY);
        ElementFilter rowSource = new ElementFilter(exportContext, settings);
        state = new LayoutEngine(root, settings, exportContext, rowSource);
        visible = new ElementFilter(exportContext, settings).getIncludedRefs();
    }

    void export() {
        if (root == null) {
            return;
        }
        String target = settings.setAttr(strings[18], (String) null);
        if (target == null || target.length() == 0) {
            return;
        }
        List<TreeNode4> selected = new ArrayList<>();
        Iterator iterator = root.getFlatItems().iterator();

        while (true) {
            if (iterator.hasNext()) {
                TreeNode4 node = (TreeNode4) iterator.next();
                if (isIncluded(node, null)) {
                    selected.add(node);
                }
                continue;
            }

            context.exportTo(root, target, selected);
            break;
        }
    }

    private boolean isIncluded(TreeNode4 node, AbstractEvaluator evaluator) {
        try {
            if (node.isSelected() && node.getParent().getChildren().get(0) != node) {
                return this.isIncluded(node.getParent().getChildren().get(0), evaluator);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        if (!state.matches(node)) {
            return false;
        }

        if (evaluator != null) {
            if (state.getThreshold() == null) {
                return true;
            }

            if (state.getScope() != null) {
                CellValue4 estimate = node.lookup(evaluator, state.getScope());
                return estimate.getScore().getScore() < state.getThreshold().getScore();
            }
            Iterator iterator = this.levels.iterator();

            while (true) {
                Section level;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    level = (Section) iterator.next();
                } while (level.isRoot() || level.hasTags());

                CellValue4 estimate = node.lookup(evaluator, level);
                if (estimate.getScore().getScore() < state.getThreshold().getScore()) {
                    return true;
                }
            }
        }

        return true;
    }

    void exportMatrix() {
        if (root == null) {
            return;
        }
        progress = ReportWriter8.create(writer, state.getLevelCount());
        final List<TreeItem> nodePath = new ArrayList<>();
        ElementNode itemsNode = settings.findElementByNames(strings[22]);
        if (itemsNode != null) {
            ConfigSource itemsContext = new ConfigSource(context, itemsNode);
            ElementFilter itemFilter = new ElementFilter(itemsContext, itemsNode);
            state.addItems(itemFilter.getIncluded());
        }

        Iterator columnIterator = columns.iterator();

        while (columnIterator.hasNext()) {
            TreeNode5 column = (TreeNode5) columnIterator.next();
            state.setColumn(column);
            writer.writeRaw(String.format(strings[45], Strings.translate(strings[16]), column.toString()));
            Iterator nodeIterator = root.getItems().iterator();

            while (true) {
                if (nodeIterator.hasNext()) {
                    TreeNode4 node = (TreeNode4) nodeIterator.next();
                    if (!isIncluded(node, null)) continue;
                    writeNode(nodePath, 0, node);
                    continue;
                }

                writer.start();
                if (progress != null) {
                    progress.render(state.options);
                }
                break;
            }
        }

    }

    private void writeNode(List<TreeItem> path, int level, TreeNode4 node) {
        if (node == null) return;
        if (node instanceof DeferredLink) return;
        if (!isIncluded(node, null)) return;
        pushPath(path, level, node);
        if (level == 0) {
            this.writer.writeRaw(state.label(node));
        } else {
            this.writer.writeIndented(level, state.label(node));
        }
        for (TreeNode4 child : node.getChildren()) {
            writeNode(path, level + 1, child);
            writeLeaf(level + 1, child.getNode());
        }
    }

    private void writeLeaf(int level, Item item) {
        if (item == null) return;
        if (!visible.contains(item)) return;
        if (level == 0) {
            this.writer.writeRaw(state.label(item));
        } else {
            this.writer.writeIndented(level, state.label(item));
        }
        for (Item child : item.getChildren()) {
            writeLeaf(level + 1, child);
        }
    }

    void exportAnnotated() {
        if (root == null) {
            return;
        }
        progress = ReportWriter8.create(writer, state.getLevelCount());
        ElementNode itemsNode = settings.findElementByNames(strings[24]);
        if (itemsNode != null) {
            ConfigSource itemsContext = new ConfigSource(context, itemsNode);
            ElementFilter itemFilter = new ElementFilter(itemsContext, itemsNode);
            state.addItems(itemFilter.getIncluded());
        }

        ElementNode optionsNode = settings.findElementByNames(strings[33], strings[28]);
        if (optionsNode != null) {
            state.applyOptions(optionsNode);
        } else {
            state.addKey(strings[15]);
        }

        List<TreeItem> nodePath = new ArrayList<>();
        Iterator columnIterator = columns.iterator();

        while (columnIterator.hasNext()) {
            TreeNode5 column = (TreeNode5) columnIterator.next();
            path.clear();
            state.setColumn(column);
            RuleEvaluator evaluator = (RuleEvaluator) resolver.lookupResult(root, column);
            writer.writeRaw(String.format(strings[45], Strings.translate(strings[43]), column.toString()));
            writer.begin();
            buildHeader(levels);
            Iterator nodeIterator = root.getItems().iterator();

            while (true) {
                if (nodeIterator.hasNext()) {
                    TreeNode4 node = (TreeNode4) nodeIterator.next();
                    if (!isIncluded(node, evaluator)) continue;
                    writeAnnotatedNode(nodePath, 0, node, evaluator);
                    continue;
                }

                writer.finish();
                writer.start();
                writePathDetails();
                this.writeColumnDetails(column);
                if (progress != null) {
                    progress.render(state.options);
                }
                writer.start();
                break;
            }
        }

    }

    private void writeAnnotatedNode(List<TreeItem> path, int level, TreeNode4 node, RuleEvaluator evaluator) {
        if (node == null) {
            return;
        }

        if (!isIncluded(node, evaluator)) {
            return;
        }

        pushPath(path, level, node);

        List<StyledNode> cells = new ArrayList<>();
        writeColumnNodeCells(cells, path, level, node, evaluator.getKey());
        for (String key : state.getKeys()) {
            // in this view only the tag keys produce cells
            if (key.equals(strings[0]) || key.equals(strings[29])) {
                if (Features.isPaidMode()) {
                    TreeNode5 column = evaluator.getKey();
                    List selectedEdges = context.getEdges();
                    StringBuilder builder = new StringBuilder();
                    for (LabeledItem edge : resolver.getLogger().getItems()) {
                        boolean allowed = selectedEdges == null || selectedEdges.contains(edge);
                        boolean present = node.resolveFor(column).contains(edge);
                        if (allowed && present) {
                            if (builder.length() > 0) {
                                builder.append(strings[1]);
                            }
                            builder.append(edge.getKey());
                        }
                    }
                    addCell(cells, builder.toString());
                }
            }
        }

        writer.writeAll(cells);
        Iterator iterator = node.getChildren().iterator();

        while (iterator.hasNext()) {
            TreeNode4 child = (TreeNode4) iterator.next();
            writeAnnotatedNode(path, level + 1, child.getBlock(), evaluator);
        }

    }

    void exportFlat() {
        if (root == null) {
            return;
        }
        progress = ReportWriter8.create(writer, state.getLevelCount());

        ElementNode itemsContainer = settings.findElementByNames(strings[24]);
        if (itemsContainer != null) {
            ConfigSource itemsContext = new ConfigSource(context, itemsContainer);
            ElementFilter elementFilter = new ElementFilter(itemsContext, itemsContainer);
            state.addItems(elementFilter.getIncluded());
        }

        ElementNode highlight = settings.findElementByNames(strings[44], strings[40]);
        state.applyOptions(highlight);
        if (settings.hasAttrWithValue(strings[30], strings[2])) {
            if (state.getKeys().isEmpty()) {
                state.addKey(strings[39]);
            }

            this.writeLevelSections();
        } else {
            if (state.getKeys().isEmpty()) {
                state.addKeys(strings[15], strings[21], strings[38]);
            }

            this.writeColumnSections();
        }

    }

    private void writeAnnotatedRow(List<TreeItem> path, int level, RuleEvaluator evaluator, TreeNode4 node) {
        TreeNode5 column = evaluator.getKey();
        List<StyledNode> cells = new ArrayList<>();
        writeColumnNodeCells(cells, path, level, node, column);
        boolean tag = resolver.getStatus().getCode() == 1;

        for (String key : state.getKeys()) {
            if (key.equals(strings[36]) || key.equals(strings[37])) {
                DebugLog.log(strings[32]);
                Answer answer = column.getResolver().answerFor(node);
                addCell(cells, formatValue(evaluator.describe(node), answer, node.isSkipped()));
            } else if (key.equals(strings[46])) {
                if (context.getMarkerSet() == null) {
                    continue;
                }
                ColoredValue marker = evaluator.evaluateWithBounds(node, context.getMarkerSet());
                if (marker == null) {
                    addCell(cells, "");
                    continue;
                }
                state.getUsedMarkers().add(marker);
                TextStyle3 style = new TextStyle3(TextStyle3.UNDERLINED);
                style.setColor(marker.color);
                cells.add(new StyledNode(style, Markers.describe(marker)));
            } else if (key.equals(strings[5]) || key.equals(strings[10])) {
                for (Section section : this.levels) {
                    if (Section.isAbsent(section)) {
                        continue;
                    }
                    CellValue4 estimate = node.lookup(evaluator, section);
                    DisplayMode format = state.getFormat();
                    String text = format.format(node, estimate);
                    if (format != DisplayMode.P && estimate.getRating().getLevel() == 2 && tag) {
                        text = "";
                    }
                    addCell(cells, text);
                }
            } else if (key.equals(strings[23]) || key.equals(strings[19])) {
                if (Features.isPaidMode()) {
                    List selectedEdges = context.getEdges();
                    StringBuilder builder = new StringBuilder();
                    for (LabeledItem edge : resolver.getLogger().getItems()) {
                        boolean allowed = selectedEdges == null || selectedEdges.contains(edge);
                        boolean present = node.resolveFor(column).contains(edge);
                        if (allowed && present) {
                            if (builder.length() > 0) {
                                builder.append(strings[7]);
                            }
                            builder.append(edge.getKey());
                        }
                    }
                    addCell(cells, builder.toString());
                }
            }
        }
        writer.writeAll(cells);
    }

    private void writeLevelRow(List<TreeItem> path, int level, Section section, TreeNode4 node) {
        List<StyledNode> cells = new ArrayList<>();
        writeLevelCells(cells, path, level, node, section);
        boolean tag = resolver.getStatus().getCode() == 1;

        for (String key : state.getKeys()) {
            if (key.equals(strings[4]) || key.equals(strings[15])) {
                DebugLog.log(strings[26]);
                for (TreeNode5 column : this.columns) {
                    RuleEvaluator evaluator = lookup.get(column);
                    Answer answer = column.getResolver().answerFor(node);
                    addCell(cells, formatValue(evaluator.describe(node), answer, node.isSkipped()));
                }
            } else if (key.equals(strings[35]) || key.equals(strings[39])) {
                for (TreeNode5 column : this.columns) {
                    CellValue4 estimate = node.lookup(lookup.get(column), section);
                    DisplayMode format = state.getFormat();
                    if (node.getClass() != TopicNode.class || !node.isPrimary()) {
                        format = DisplayMode.M;
                    }
                    String text = format.format(node, estimate);
                    if (format != DisplayMode.P && estimate.getRating().getLevel() == 2 && tag) {
                        text = "";
                    }
                    addCell(cells, text);
                }
            }
        }
        writer.writeAll(cells);
    }

    private void writeColumnSections() {
        List<TreeItem> rows = new ArrayList<>();
        Iterator iterator = columns.iterator();

        while (iterator.hasNext()) {
            TreeNode5 column = (TreeNode5) iterator.next();
            path.clear();
            state.setColumn(column);
            RuleEvaluator evaluator = (RuleEvaluator) resolver.lookupResult(root, column);
            writer.writeRaw(String.format(strings[45], Strings.translate(strings[25]), column.toString()));
            writer.start();
            writer.begin();
            buildHeader(levels);
            Iterator iterator2 = root.getItems().iterator();

            while (iterator2.hasNext()) {
                TreeNode4 node = (TreeNode4) iterator2.next();
                writeAnnotatedRowDispatch(rows, 0, evaluator, node);
            }

            writer.finish();
            writer.start();
            Markers.writeLegend(writer, state.getUsedMarkers());
            writePathDetails();
            writeColumnDetails(column);
            writer.start();
            if (progress != null) {
                progress.render(state.options);
            }
        }
    }

    private void writeAnnotatedRowDispatch(List<TreeItem> path, int level, RuleEvaluator evaluator, TreeNode4 node) {
        if (node == null) {
            return;
        }

        if (!isIncluded(node, evaluator)) {
            return;
        }

        pushPath(path, level, node);
        writeAnnotatedRow(path, level, evaluator, node);

        for (TreeNode4 child : node.getChildren()) {
            writeAnnotatedRowDispatch(path, level + 1, evaluator, child.getBlock());
        }
    }

    private void writeLevelCells(List<StyledNode> cells, List<TreeItem> path, int level, TreeNode4 node, Section section) {
        NoteStore store = factory.createNoteStore(section, node);
        String label = this.state.label((TreeItem) node);
        if (progress != null) {
            int shared = progress.countShared(path, store);
            if (shared > 0) {
                label = label + String.format(strings[34], shared);
            }
        }

        StyledNode labelNode = new StyledNode(new TextStyle3(TextStyle3.PLAIN, level * 0.5), label);
        if (this.state.getLevelCount() == 1) {
            StyledNode group = new StyledNode();
            group.addChild(labelNode);
            Iterator pageIterator = store.getLabeledPages().iterator();

            while (true) {
                while (pageIterator.hasNext()) {
                    TreeNode5 page = (TreeNode5) pageIterator.next();
                    String note = store.getLabel(page);
                    if (note != null && note.length() != 0) {
                        group.addChild(new StyledNode(new TextStyle3(TextStyle3.BOLD, level * 0.5), page.getName() + ""));
                        group.addChild(new StyledNode(new TextStyle3(TextStyle3.PLAIN, ((double) level + (double) 1) * 0.5), note));
                    }
                }

                cells.add(group);
                break;
            }
        } else {
            cells.add(labelNode);
        }

    }

    private void buildHeader(List<Section> sections) {
        List<String> header = new ArrayList<>();
        header.add(Strings.translate(strings[13]));

        for (String key : this.state.getKeys()) {
            if (key.equals(strings[4]) || key.equals(strings[15])) {
                DebugLog.log(strings[26]);
                header.add(Strings.translate(strings[15]));
            } else if (key.equals(strings[21])) {
                if (context.getMarkerSet() != null) {
                    header.add("");
                }
            } else if (key.equals(strings[2]) || key.equals(strings[38])) {
                for (Section section : sections) {
                    if (section != null && section != Section.EMPTY) {
                        header.add(section.getName());
                    }
                }
            } else if (key.equals(strings[0]) || key.equals(strings[29])) {
                if (Features.isPaidMode()) {
                    header.add(Strings.translate(strings[9]));
                }
            }
        }
        writer.writeRow(layout, header);
    }

    private void buildColumnHeader(List<TreeNode5> columns) {
        List<String> header = new ArrayList<>();
        header.add(Strings.translate(strings[11]));

        for (String key : state.getKeys()) {
            if (key.equals(strings[4]) || key.equals(strings[15])) {
                DebugLog.log(strings[26]);
                for (TreeNode5 column : columns) {
                    header.add(column.getName());
                }
            } else if (key.equals(strings[21])) {
                if (context.getMarkerSet() != null) {
                    header.add("");
                }
            } else if (key.equals(strings[35]) || key.equals(strings[39])) {
                for (TreeNode5 column : columns) {
                    header.add(column.getName());
                }
            } else if (key.equals(strings[0]) || key.equals(strings[29])) {
                if (Features.isPaidMode()) {
                    header.add(Strings.translate(strings[6]));
                }
            }
        }

        writer.writeRow(layout, header);
    }

    private void addCell(List<StyledNode> cells, String text) {
        cells.add(new StyledNode(TextStyle3.UNDERLINED, text));
    }

    private void writeColumnNodeCells(List<StyledNode> nodes, List<TreeItem> path, int depth, TreeNode4 node, TreeNode5 column) {
        LineEntries entries = this.factory.createLineEntries(column, levels, node);
        String labelWithProgress = state.label((TreeItem) node);
        if (progress != null) {
            int shared = progress.countShared(path, entries);
            if (shared > 0) {
                labelWithProgress = labelWithProgress + String.format(strings[3], shared);
            }
        }

        StyledNode labelNode = new StyledNode(new TextStyle3(TextStyle3.PLAIN, depth * 0.5), labelWithProgress);
        if (state.getLevelCount() == 1) {
            StyledNode group = new StyledNode();
            group.addChild(labelNode);
            Iterator entryIterator = entries.getEntries().iterator();

            while (true) {
                while (entryIterator.hasNext()) {
                    Section section = (Section) entryIterator.next();
                    String note = entries.getLabel(section);
                    if (note != null && note.length() != 0) {
                        group.addChild(new StyledNode(new TextStyle3(TextStyle3.BOLD, 0.5 * depth), section.getName() + ""));
                        group.addChild(new StyledNode(new TextStyle3(TextStyle3.PLAIN, 0.5 * ((double) depth + (double) 1)), note));
                    }
                }

                nodes.add(group);
                break;
            }
        } else {
            nodes.add(labelNode);
        }

    }

    private String formatValue(String note, Answer answer, boolean skipped) {
        if (skipped) {
            return Strings.translate(strings[42]);
        } else {
            String text = "";
            if (note != null) {
                text = text + note + strings[17];
            }

            if (answer == Answer.NO) {
                text = text + Answer.NO.getText();
                return text;
            }

            text = text + Answer.YES.getText();
            return text;
        }
    }

    private void pushPath(List<TreeItem> path, int level, TreeItem node) {
        this.path.add(node);
        while (path.size() > level) {
            path.remove(path.size() - 1);
        }
        path.add(node);
    }

    void exportDetails() {
        try {
            if (!Catalog.exists(strings[20])) {
                return;
            }
            Catalog catalog = Catalog.load(strings[20]);
            Iterator nodeIterator = root.getFlatItems().iterator();

            while (nodeIterator.hasNext()) {
                TopicNode block = ((TreeNode4) nodeIterator.next()).getBlock();
                if (block == null || !block.isSelected()) {
                    continue;
                }

                Map attributes = block.getAttributes();
                writer.writeRaw(block.toString());
                for (String group : catalog.getKeys()) {
                    Iterator entryIterator = catalog.getEntries(group).iterator();
                    while (entryIterator.hasNext()) {
                        String entry = (String) entryIterator.next();
                        String title = catalog.getTitle(entry);
                        String value = (String) attributes.get(entry);
                        if (value == null || value.isEmpty()) {
                            continue;
                        }
                        writer.writeRepeated(1.0, title);
                        writer.writeRepeated(2.0, value);
                    }
                }
                writer.start();
            }

        } catch (ExportException e) {
            ErrorDialogs.showErrorInOwner(resolver, strings[31], e);
        }
    }

    private void writeColumnDetails(TreeNode5 column) {
        if (!Features.isPaidMode()) return;
        writer.start();
        Iterator pathIterator = path.iterator();
        while (pathIterator.hasNext()) {
            TreeItem item = (TreeItem) pathIterator.next();
            ItemSelection2 itemList = item.resolveFor(column);
            if (itemList == null) continue;
            if (itemList.isEmpty()) continue;
            writer.writeRaw(item.toString());
            writer.beginList();
            for (LabeledItem edge : resolver.getLogger().getItems()) {
                if (itemList.contains(edge)) {
                    writer.writeIndented(1, edge.toString());
                }
            }
            writer.endList();
        }
    }

    private void writeLevelSections() {
        Iterator columnIterator = columns.iterator();

        while (columnIterator.hasNext()) {
            TreeNode5 column = (TreeNode5) columnIterator.next();
            RuleEvaluator evaluator = (RuleEvaluator) resolver.lookupResult(root, column);
            lookup.put(column, evaluator);
        }

        List<TreeItem> nodePath = new ArrayList<>();

        for (Section section : levels) {
            path.clear();
            if (section == null) {
                continue;
            }
            if (section.equals(Section.EMPTY)) {
                continue;
            }

            writer.writeRaw(String.format(strings[8], Strings.translate(strings[27]), section));
            writer.start();
            writer.begin();
            buildColumnHeader(columns);
            Iterator iterator = root.getItems().iterator();

            while (iterator.hasNext()) {
                writeLevelNode(nodePath, 0, section, (TreeNode4) iterator.next());
            }

            writer.finish();
            writer.start();
            Markers.writeLegend(writer, state.getUsedMarkers());
            writer.start();
            if (progress != null) {
                progress.render(state.options);
            }
        }
    }

    private void writeLevelNode(List<TreeItem> path, int level, Section section, TreeNode4 node) {
        if (node == null) {
            return;
        } else if (!this.isIncluded(node, null)) {
            return;
        } else {
            this.pushPath(path, level, node);
            this.writeLevelRow(path, level, section, node);
            Iterator iterator = node.getChildren().iterator();

            while (iterator.hasNext()) {
                TreeNode4 child = (TreeNode4) iterator.next();
                this.writeLevelNode(path, level + 1, section, child.getBlock());
            }

        }
    }

    private void writePathDetails() {
        writer.start();
        for (TreeItem item : path) {
            if (item.getBlock() == null) continue;
            TopicNode block = item.getBlock();
            if (!block.isSelected()) continue;
            try {
                Catalog catalog = Catalog.load(strings[41]);
                writer.start();
                writer.writeRaw(block.toString());
                writer.begin();
                Map attributes = block.getAttributes();
                for (String group : catalog.getKeys()) {
                    Iterator entryIterator = catalog.getEntries(group).iterator();
                    while (entryIterator.hasNext()) {
                        String entry = (String) entryIterator.next();
                        writer.indent(2);
                        String title = catalog.getTitle(entry);
                        String value = (String) attributes.get(entry);
                        writer.write(title);
                        writer.write(value);
                        writer.end();
                    }
                }
                writer.finish();
                writer.start();
            } catch (Exception e) {
                DebugLog.logException(e);
            }
            writer.start();
        }
    }

    private static final String[] strings;

    // Decodes the packed string table: length-prefixed chunks, XOR-masked per position.
    static {
        String[] decoded = new String[47];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        int key = 114;
        boolean lastPart = false;

        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            offset = -1;
            key = 55;
            lastPart = true;
        }
        strings = decoded;
    }
}
