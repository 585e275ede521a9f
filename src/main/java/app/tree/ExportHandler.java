/*
 * Answers export commands by reading parameters from a request ConfigNode and writing table or
 * list data into a response ConfigNode. handleCommand runs a rejection check first, then matches
 * the command against entries of the strings table and sends it to one of six export methods or to
 * ReportExporter. Each table export builds a model, writes a header array and a row array whose
 * cells come from a per-model cellText method, and uses toJsonNode for cells that hold whole
 * objects. The three position tables share createQuery, which builds a populated PositionSelector
 * from the request. Most request and response keys are read from the static strings table by
 * index.
 */
package app.tree;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * One instance is bound to a single context, options map, request and response, so every export it
 * runs reads the same request and writes into the same response.
 */
class ExportHandler {
    private final DocumentViewer context;
    private final Map<String, String> options;
    /**
     * Output object; each export method fills it with put, usually one header array and one row
     * array.
     */
    private final ConfigNode response;
    /**
     * Input parameters; exports read section keys, expanded-item keys and the indent level from
     * it.
     */
    private final ConfigNode request;
    /**
     * Fetched once in the constructor and shared by the two exports that build an OutcomeTreeView.
     */
    private final NodeTree defaults;

    ExportHandler(DocumentViewer context, Map<String, String> options, ConfigNode response, ConfigNode request) {
        this.context = context;
        this.options = options;
        this.response = response;
        this.request = request;
        this.defaults = DiagramRegistry.getDefaultCatalog();
    }

    /**
     * Logs the command and then dispatches on it; the command must be non-null because equals is
     * called on it, and the first matching branch wins.
     */
    public void handleCommand(String command) {
        DebugLog.log(strings[27], (Object) command);
        // When the check reports rejection, the method returns without dispatching and the
        // response is left as that call wrote it.
        if (ColumnText.isRequestRejected(context, options, response)) return;
        if (command.equals(strings[14])) {
            exportFirstTable();
        } else if (command.equals(strings[31])) {
            exportSecondTable();
        } else if (command.equals(strings[23])) {
            exportTree();
        } else if (command.equals(strings[16])) {
            exportThirdTable();
        } else if (command.equals(strings[5])) {
            exportFourthTable();
        } else if (command.equals(strings[6])) {
            exportFifthTable();
        } else if (command.equals(strings[8])) {
            ReportExporter.export(context, options, response, request);
        } else {
            // Any command that matches no branch is reported through sendUnknown instead of being
            // ignored.
            ColumnText.sendUnknown(options, response, command);
        }
    }

    /**
     * Builds the topic table: it resolves a node and topic, picks a start and end section, builds
     * a tree from the topic, expands the requested items, then serializes every visible column of
     * TopicTableModel.
     */
    private void exportFirstTable() {
        TreeNode5 node = ColumnText.resolveNode(context, request);
        // A request without a resolvable node falls back to the plugins' default node, so later
        // steps never receive null here.
        if (node == null) {
            node = context.getPlugins().getDefaultNode();
        }
        String topicKey = request.getString(strings[4]);
        Topic topic = Lookup.findTopic(context, topicKey);
        // When tryRespond returns true for the looked-up topic, the export stops and no table is
        // built.
        if (ColumnText.tryRespond(options, response, topic)) return;

        List<Section> selected = ColumnText.selectedGroups(context, request);
        // Only the first Section.EMPTY entry is removed, and only the list's emptiness matters
        // here; an empty selection ends the export with an error.
        selected.remove(Section.EMPTY);
        if (selected.isEmpty()) {
            ColumnText.sendError(options, response, null, strings[17]);
            return;
        }

        List<Section> sections = context.getSearch().forTopic(topic);
        Section from = null;
        if (request.hasKey(strings[36])) {
            from = Lookup.findSection(context, request.getString(strings[9]));
        }
        // Without an explicit start, the first section of the topic's list is used, and below, the
        // last one is the end; both defaults need that list to be non-empty, or get throws.
        if (from == null) from = sections.get(0);

        Section to = null;
        if (request.hasKey(strings[19])) {
            to = Lookup.findSection(context, request.getString(strings[11]));
        }
        if (to == null) to = sections.get(sections.size() - 1);

        // The same key set is used twice: to expand tree paths and to hand to the table model.
        Set<String> expandedItems = request.getStringSet(strings[24]);

        ShrinkBase shrinkBase = ShrinkBase.create(node, topic);
        RuleEvaluator ruleEvaluator = (RuleEvaluator) context.lookupResult(topic, node);
        NodeTreeBuilder treeBuilder = new NodeTreeBuilder(topic, shrinkBase);

        ExtTree tree = new ExtTree(context, treeBuilder.getRoot());
        tree.setCellRenderer(new TypeAwareTreeCellRenderer(context));
        expandItemPaths(tree, expandedItems);

        TopicTableModel tableModel = new TopicTableModel(tree, ruleEvaluator, expandedItems);
        tableModel.setStartSection(from);
        tableModel.setEndSection(to);

        ConfigNode headers = ConfigNode.createArray();
        // The hidden column is always dropped, and the extended column is dropped unless paid mode
        // is on; for example, with five columns, hidden 1 and extended 3 outside paid mode, only
        // columns 0, 2 and 4 become headers.
        for (int c = 0; c < tableModel.getColumnCount(); c++) {
            if (c == tableModel.hiddenColumn) continue;
            if (!Features.isPaidMode() && c == tableModel.extendedColumn) continue;
            headers.add((Object) tableModel.getColumnName(c));
        }
        response.put(strings[33], (Object) headers);

        ConfigNode rows = ConfigNode.createArray();
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            ConfigNode row = ConfigNode.createArray();
            rows.add(row);
            // The same two skip rules as in the header loop apply here, so each row has exactly
            // one cell per header.
            for (int c = 0; c < tableModel.getColumnCount(); c++) {
                if (c == tableModel.hiddenColumn) continue;
                if (!Features.isPaidMode() && c == tableModel.extendedColumn) continue;
                // The object column holds the row's own object, written as a keyed object through
                // toJsonNode instead of as text.
                if (c == tableModel.objectColumn) {
                    Object objVal = tableModel.getRowObject(r);
                    row.add(toJsonNode(objVal));
                    continue;
                }
                // Columns backed by an Answer emit the cell value as a JSON object; all other
                // columns go through cellText and may yield null.
                Answer answer = tableModel.getAnswer(c);
                if (answer != null) {
                    Object val = tableModel.getValueAt(r, c);
                    row.add(toJsonNode(val));
                } else {
                    row.add((Object) cellText(tableModel, r, c));
                }
            }
        }
        response.put(strings[26], (Object) rows);
    }

    /**
     * For each key, walks the tree in preorder and expands the parent path of the first node whose
     * TopicNode id, as a string, equals the key; the break moves on to the next key.
     */
    private void expandItemPaths(ExtTree tree, Set<String> keys) {
        try {
            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
            for (String key : keys) {
                Enumeration<?> enumeration = rootNode.preorderEnumeration();
                while (enumeration.hasMoreElements()) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
                    Object userObj = node.getUserObject();
                    if (userObj instanceof TopicNode) {
                        TopicNode item = (TopicNode) userObj;
                        if (String.valueOf(item.getId()).equals(key)) {
                            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
                            tree.expandPath(new TreePath(parent.getPath()));
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Turns one table cell into text. The checks run in order and the first matching column
     * decides, so a column index that equals more than one of these fields takes the earliest
     * branch.
     */
    private String cellText(TopicTableModel tableModel, int row, int col) {
        Object value = tableModel.getValueAt(row, col);
        if (value == null) return null;

        if (col == tableModel.labelColumn) return value.toString();
        // Color cells become the number from ordinal(), and state cells become the numeric code
        // from ColumnText.stateCode; both casts assume the column holds that type.
        if (col == tableModel.colorColumn) return String.valueOf(((ColoredValue) value).ordinal());
        if (col == tableModel.stateColumn) return String.valueOf(ColumnText.stateCode((CellState) value));
        if (col == tableModel.extendedColumn) return value.toString();
        if (tableModel.getAnswer(col) != null) return value.toString();
        if (col == tableModel.detailColumn) return value.toString();

        // Columns not named above use a CellValue's display text when they have one, and toString
        // otherwise.
        if (value instanceof CellValue) return ((CellValue) value).getDisplayText();
        return value.toString();
    }

    /**
     * Builds the grid table like exportFirstTable, but over every section, using the provider's
     * tree and an OutcomeTreeView; it has no topic and no early tryRespond check.
     */
    private void exportSecondTable() {
        TreeNode5 node = ColumnText.resolveNode(context, request);
        if (node == null) {
            node = context.getPlugins().getDefaultNode();
        }

        List<Section> selected = ColumnText.selectedGroups(context, request);
        selected.remove(Section.EMPTY);
        if (selected.isEmpty()) {
            ColumnText.sendError(options, response, null, strings[0]);
            return;
        }

        // Passing null asks the search for sections without a topic; from and to default to the
        // first and last entries, so that list must not be empty.
        List<Section> sections = context.getSearch().forTopic(null);
        Section from = null;
        if (request.hasKey(strings[9])) {
            from = Lookup.findSection(context, request.getString(strings[9]));
        }
        if (from == null) from = sections.get(0);

        Section to = null;
        if (request.hasKey(strings[11])) {
            to = Lookup.findSection(context, request.getString(strings[11]));
        }
        if (to == null) to = sections.get(sections.size() - 1);

        // These keys select which Item nodes get their parent paths expanded before the grid model
        // reads the tree.
        Set<String> selectedKeys = request.getStringSet(strings[37]);

        TreeComponent treeComponent = new TreeComponent(context, context.getProvider().getRoot());
        expandEntryPaths(treeComponent, selectedKeys);

        OutcomeTreeView strategy = new OutcomeTreeView(node, defaults);
        GridModel2 gridModel = new GridModel2(treeComponent, strategy, context, null);
        gridModel.setStartSection(from);
        gridModel.setEndSection(to);

        ConfigNode headers = ConfigNode.createArray();
        for (int c = 0; c < gridModel.getColumnCount(); c++) {
            if (c == gridModel.hiddenColumn) continue;
            if (!Features.isPaidMode() && c == gridModel.extendedColumn) continue;
            headers.add((Object) gridModel.getColumnName(c));
        }
        response.put(strings[33], (Object) headers);

        ConfigNode rows = ConfigNode.createArray();
        for (int r = 0; r < gridModel.getRowCount(); r++) {
            ConfigNode row = ConfigNode.createArray();
            rows.add(row);
            // Rows use the same hidden and extended skip rules as the headers. The object column
            // becomes a JSON object and every other cell becomes text from cellTextSecond.
            for (int c = 0; c < gridModel.getColumnCount(); c++) {
                if (c == gridModel.hiddenColumn) continue;
                if (!Features.isPaidMode() && c == gridModel.extendedColumn) continue;
                if (c == gridModel.objectColumn) {
                    Object objVal = gridModel.getRowObject(r);
                    row.add(toJsonNode(objVal));
                } else {
                    row.add((Object) cellTextSecond(gridModel, r, c));
                }
            }
        }
        response.put(strings[26], (Object) rows);
    }

    /**
     * Same walk as expandItemPaths, but it matches Item user objects; TreeComponent is passed in,
     * so it must be an ExtTree.
     */
    private void expandEntryPaths(ExtTree tree, Set<String> keys) {
        try {
            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
            for (String key : keys) {
                Enumeration<?> enumeration = rootNode.preorderEnumeration();
                while (enumeration.hasMoreElements()) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
                    Object userObj = node.getUserObject();
                    if (userObj instanceof Item) {
                        Item item = (Item) userObj;
                        if (String.valueOf(item.getId()).equals(key)) {
                            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
                            tree.expandPath(new TreePath(parent.getPath()));
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Writes a keyed object for a row object. The instanceof checks are independent, not else-if,
     * so an object of several matching types gets the keys of each, while null or an unmatched
     * type yields an empty object.
     */
    private ConfigNode toJsonNode(Object userObj) {
        ConfigNode node = ConfigNode.createObject();
        if (userObj instanceof Item) {
            Item item = (Item) userObj;
            node.put(strings[18], (Object) ColumnText.labelOf(item));
            node.put(strings[34], item.getDepth());
            node.put(strings[35], item.getKind());
            // The extra boolean key is written only when the status is exactly 2 and is left
            // absent otherwise.
            if (item.getStatus() == 2) {
                node.put(strings[7], true);
            }
            node.put(strings[22], (Object) item.getId());
            node.put(strings[38], (Object) item.getText());
        }
        if (userObj instanceof TreeNode4) {
            TreeNode4 node4 = (TreeNode4) userObj;
            node.put(strings[20], (Object) ColumnText.labelOf(node4));
            node.put(strings[25], node4.getDepth());
            // The kind is written as its enum ordinal, so reordering that enum changes the
            // exported numbers.
            node.put(strings[12], node4.getKind().ordinal());
            if (node4.getStatus() == 2) {
                node.put(strings[15], true);
            }
            node.put(strings[22], (Object) node4.getId());
            node.put(strings[38], (Object) node4.getText());
        }
        if (userObj instanceof Answer) {
            Answer answer = (Answer) userObj;
            List<String> values = ColumnText.answerValues(answer);
            node.put(strings[10], values);
        }
        if (userObj instanceof String) {
            String str = (String) userObj;
            // For strings, the first key holds whether the string is non-empty and the second
            // holds the string itself, so an empty string gives false and "".
            node.put(strings[1], !str.isEmpty());
            node.put(strings[13], (Object) str);
        }
        // NodeTree and Topic entries are written at depth 0 using the same depth key as TreeNode4.
        if (userObj instanceof NodeTree) {
            NodeTree entry = (NodeTree) userObj;
            node.put(strings[25], 0);
            node.put(strings[38], (Object) entry.toString());
        }
        if (userObj instanceof Topic) {
            Topic topic = (Topic) userObj;
            node.put(strings[25], 0);
            node.put(strings[22], (Object) topic.getName());
            node.put(strings[38], (Object) topic.getTitle());
        }
        return node;
    }

    /**
     * Grid version of cellText; it adds the code and title columns, and the first matching check
     * wins.
     */
    private String cellTextSecond(GridModel2 gridModel, int row, int col) {
        Object value = gridModel.getValueAt(row, col);
        if (value == null) return null;

        if (col == gridModel.labelColumn) return value.toString();
        if (col == gridModel.codeColumn) return value.toString();
        if (col == gridModel.titleColumn) return value.toString();
        if (col == gridModel.colorColumn) return String.valueOf(((ColoredValue) value).ordinal());
        if (col == gridModel.stateColumn) return String.valueOf(ColumnText.stateCode((CellState) value));
        if (col == gridModel.extendedColumn) return value.toString();
        // Answer columns are cast to Answer and written as the String.valueOf of their value list,
        // not as the value's own toString.
        if (gridModel.getAnswer(col) != null) return String.valueOf(ColumnText.answerValues((Answer) value));
        if (col == gridModel.detailColumn) return value.toString();
        if (value instanceof CellValue) return ((CellValue) value).getDisplayText();
        return value.toString();
    }

    /**
     * Ranks items for one section under an OutcomeTreeView and writes each item's normalized
     * score, id and text.
     */
    private void exportTree() {
        TreeNode5 node = ColumnText.resolveNode(context, request);
        if (node == null) {
            node = context.getPlugins().getDefaultNode();
        }

        OutcomeTreeView strategy = new OutcomeTreeView(node, defaults);
        // The section defaults to the search's first section, and a null result ends the export
        // without writing any rows.
        Section section = ColumnText.resolveSection(context, request, strings[29],
                context.getSearch().getSection(0));
        if (section == null) return;

        // The ranker receives an empty intent set, so no Category3 filter is supplied here.
        Set<Category3> intents = new HashSet<>();
        CandidateRanker candidateRanker = new CandidateRanker(strategy, section, intents);
        List<Item> results = candidateRanker.getSortedList();

        ConfigNode items = ConfigNode.createArray();
        // Rows follow the ranker's sorted order, and each row is a keyed object instead of an
        // array.
        for (Item item : results) {
            ConfigNode row = ConfigNode.createObject();
            items.add(row);
            row.put("", candidateRanker.getNormalizedScore(item));
            row.put(strings[32], (Object) item.getId());
            row.put(strings[2], (Object) item.getText());
        }
        response.put(strings[26], (Object) items);
    }

    /**
     * Builds the portfolio table for one section over the positions chosen by createQuery; its
     * headers and rows are stored under different response keys from the other tables.
     */
    private void exportThirdTable() {
        Section section = ColumnText.resolveSection(context, request, strings[28],
                Section.EMPTY);
        // Either a null section or a null selector ends the export before anything is written.
        if (section == null) return;

        PositionSelector selector = createQuery();
        if (selector == null) return;

        PortfolioBuilder portfolioBuilder = new PortfolioBuilder(context, null, selector);
        PortfolioTableModel tableModel = new PortfolioTableModel(portfolioBuilder, section);

        ConfigNode headers = ConfigNode.createArray();
        for (int c = 0; c < tableModel.getColumnCount(); c++) {
            // Column 0 is left out of both headers and rows, so cell c of a row lines up with
            // header c - 1.
            if (c == 0) continue;
            headers.add((Object) tableModel.getColumnName(c));
        }
        response.put(strings[30], (Object) headers);

        ConfigNode rows = ConfigNode.createArray();
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            ConfigNode row = ConfigNode.createArray();
            rows.add(row);
            for (int c = 0; c < tableModel.getColumnCount(); c++) {
                if (c == 0) continue;
                row.add((Object) cellTextThird(tableModel, r, c));
            }
        }
        response.put(strings[21], (Object) rows);
    }

    /**
     * Columns 6, 8 and 9 go through their formatters, which take the context where needed, while
     * every other column index, including unexpected ones, uses toString.
     */
    private String cellTextThird(PortfolioTableModel tableModel, int row, int col) {
        Object value = tableModel.getValueAt(row, col);
        if (value == null) return null;

        switch (col) {
            case 1:
                return value.toString();
            case 2:
                return value.toString();
            case 3:
                return value.toString();
            case 4:
                return value.toString();
            case 5:
                return value.toString();
            case 6:
                return ValueFormatter.format(context, value);
            case 7:
                return value.toString();
            case 8:
                return ReferenceFormatter.format(context, value);
            case 9:
                return TextFormatter.format(value);
            default:
                return value.toString();
        }
    }

    /**
     * Builds the position table from createQuery's selector, skipping column 0 as the portfolio
     * table does, but stores it under the same response keys as the first two tables.
     */
    private void exportFourthTable() {
        PositionSelector selector = createQuery();
        if (selector == null) return;

        PositionTableModel tableModel = new PositionTableModel(context, selector);

        ConfigNode headers = ConfigNode.createArray();
        for (int c = 0; c < tableModel.getColumnCount(); c++) {
            if (c == 0) continue;
            headers.add((Object) tableModel.getColumnName(c));
        }
        response.put(strings[33], (Object) headers);

        ConfigNode rows = ConfigNode.createArray();
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            ConfigNode row = ConfigNode.createArray();
            rows.add(row);
            for (int c = 0; c < tableModel.getColumnCount(); c++) {
                if (c == 0) continue;
                row.add((Object) cellTextFourth(tableModel, r, c));
            }
        }
        response.put(strings[26], (Object) rows);
    }

    /**
     * Every column index leads to toString, and null cells stay null in the output row.
     */
    private String cellTextFourth(PositionTableModel tableModel, int row, int col) {
        Object value = tableModel.getValueAt(row, col);
        if (value == null) return null;

        switch (col) {
            case 1:
                return value.toString();
            case 2:
                return value.toString();
            case 3:
                return value.toString();
            default:
                return value.toString();
        }
    }

    /**
     * Builds the summary table from the same kind of selector and skips column 0 in the same way.
     */
    private void exportFifthTable() {
        PositionSelector selector = createQuery();
        if (selector == null) return;

        SummaryTableModel tableModel = new SummaryTableModel(context, selector);

        ConfigNode headers = ConfigNode.createArray();
        for (int c = 0; c < tableModel.getColumnCount(); c++) {
            if (c == 0) continue;
            headers.add((Object) tableModel.getColumnName(c));
        }
        response.put(strings[33], (Object) headers);

        ConfigNode rows = ConfigNode.createArray();
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            ConfigNode row = ConfigNode.createArray();
            rows.add(row);
            for (int c = 0; c < tableModel.getColumnCount(); c++) {
                if (c == 0) continue;
                row.add((Object) cellTextFifth(tableModel, r, c));
            }
        }
        response.put(strings[26], (Object) rows);
    }

    /**
     * Builds the selector the position-based tables share, with a section from the request or
     * Section.EMPTY, the request's indent level, the renderer's cards and a FilterSettings with
     * flag 5 set.
     */
    private PositionSelector createQuery() {
        // This section is read separately from the one exportThirdTable resolves, so the two may
        // differ.
        Section section = Lookup.findSection(context, request.getString(strings[9]));
        if (section == null) section = Section.EMPTY;
        // 20 is passed as the fallback indent level for when the request does not supply one.
        int indentLevel = request.getInt(strings[3], 20);
        Card[] cards = context.getRenderer().getCards();
        FilterSettings settings = new FilterSettings(context);
        settings.setFlag(5, true);
        settings.setIndent(indentLevel);
        PositionSelector selector = new PositionSelector(context, cards, settings);
        // Positions are selected before the selector is returned, so the table models receive it
        // already filled.
        selector.selectPositions(section);
        return selector;
    }

    /**
     * Columns 1 to 3 use toString, and every later column goes through TextFormatter.
     */
    private String cellTextFifth(SummaryTableModel tableModel, int row, int col) {
        Object value = tableModel.getValueAt(row, col);
        if (value == null) return null;

        switch (col) {
            case 1:
                return value.toString();
            case 2:
                return value.toString();
            case 3:
                return value.toString();
            default:
                return TextFormatter.format(value);
        }
    }

    /**
     * Lookup keys, command names and response keys above are read from this table by index, and it
     * is filled once when the class loads.
     */
    private static final String[] strings;
    // Decodes two length-prefixed blocks of strings, the first with key 9, the second with key 16.
    static {
        String[] decoded = new String[39];
        int __idx = 0;
        String __input = "";
        int __len = __input.length();
        int __key = 6;
        int __pos = -1;
        int __inner = 9;
        while (true) {
            __pos++;
            char[] __ch = __input.substring(__pos, __pos + __key).toCharArray();
            int __i = 0;
            do {
                char __c = __ch[__i];
                switch (__i % 7) {
                    case 0: __c ^= (__inner ^ 'a'); break;
                    case 1: __c ^= (__inner ^ 'X'); break;
                    case 2: __c ^= (__inner ^ '`'); break;
                    case 3: __c ^= (__inner ^ 'm'); break;
                    case 4: __c ^= (__inner ^ 'j'); break;
                    case 5: __c ^= (__inner ^ 'T'); break;
                    default: __c ^= (__inner ^ '.'); break;
                }
                __ch[__i] = __c;
                __i++;
            } while (__i < __ch.length);
            // Each chunk is interned and stored at the next index, so strings[i] is the i-th chunk
            // counted across both blocks in order.
            decoded[__idx++] = new String(__ch).intern();
            __pos += __key;
            if (__pos < __len) {
                __key = __input.charAt(__pos);
                continue;
            }
            if (__inner == 16) {
                break;
            }
            __input = "";
            __len = __input.length();
            __key = 6;
            __pos = -1;
            __inner = 16;
        }
        strings = decoded;
    }
}
