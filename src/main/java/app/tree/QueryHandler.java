package app.tree;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

class QueryHandler {
    private final DocumentViewer context;
    private final Map<String, String> params;
    private final ConfigNode response;
    private final ConfigNode request;
    private final NodeTree pathFactory;
    private static final String[] stringTable;

    QueryHandler(DocumentViewer context, Map<String, String> params, ConfigNode response, ConfigNode request) {
        this.context = context;
        this.params = params;
        this.response = response;
        this.request = request;
        this.pathFactory = DiagramRegistry.getDefaultCatalog();
    }


    public void execute(String operation) throws IOException {
        String errCtx = ResultCodes.getContext();

        DebugLog.log(stringTable[9], operation);

        if (ColumnText.isHandled(this.context, this.params, this.response))
            return;

        String op = operation;
        int strIdx = -1;

        // Without a context, a match falls through and also tries the following names.
        switch (op.hashCode()) {
            case -1804344390:
                if (!op.equals(stringTable[75]))
                    break;
                strIdx = 0;
                if (errCtx != null)
                    break;
            case -99774030:
                if (!op.equals(stringTable[86]))
                    break;
                strIdx = 1;
                if (errCtx != null)
                    break;
            case -1804332858:
                if (!op.equals(stringTable[59]))
                    break;
                strIdx = 2;
                if (errCtx != null)
                    break;
            case 1206985539:
                if (!op.equals(stringTable[37]))
                    break;
                strIdx = 3;
                if (errCtx != null)
                    break;
            case 701095952:
                if (!op.equals(stringTable[44]))
                    break;
                strIdx = 4;
                if (errCtx != null)
                    break;
            case 486246994:
                if (!op.equals(stringTable[32]))
                    break;
                strIdx = 5;
                if (errCtx != null)
                    break;
            case -359463121:
                if (!op.equals(stringTable[61]))
                    break;
                strIdx = 6;
                if (errCtx != null)
                    break;
            case 1741872349:
                if (!op.equals(stringTable[8]))
                    break;
                strIdx = 7;
                if (errCtx != null)
                    break;
            case -359451589:
                if (!op.equals(stringTable[13]))
                    break;
                strIdx = 8;
                if (errCtx != null)
                    break;
            case -1831518856:
                if (!op.equals(stringTable[5]))
                    break;
                strIdx = 9;
                if (errCtx != null)
                    break;
            case -1220722082:
                if (!op.equals(stringTable[71]))
                    break;
                strIdx = 10;
                if (errCtx != null)
                    break;
            case -540529189:
                if (!op.equals(stringTable[15]))
                    break;
                strIdx = 11;
                if (errCtx != null)
                    break;
            case 1922367089:
                if (!op.equals(stringTable[26]))
                    break;
                strIdx = 12;
                if (errCtx != null)
                    break;
            case 1308940851:
                if (!op.equals(stringTable[83]))
                    break;
                strIdx = 13;
                if (errCtx != null)
                    break;
            case 1922541417:
                if (!op.equals(stringTable[2]))
                    break;
                strIdx = 14;
                if (errCtx != null)
                    break;
            case 1308932899:
                if (!op.equals(stringTable[17]))
                    break;
                strIdx = 15;
                if (errCtx != null)
                    break;
            case 755325455:
                if (!op.equals(stringTable[4]))
                    break;
                strIdx = 16;
                if (errCtx != null)
                    break;
            case -1901204271:
                if (!op.equals(stringTable[41]))
                    break;
                strIdx = 17;
                if (errCtx != null)
                    break;
            case -525745044:
                if (!op.equals(stringTable[52]))
                    break;
                strIdx = 18;
                if (errCtx != null)
                    break;
            case 1308944431:
                if (!op.equals(stringTable[46]))
                    break;
                strIdx = 19;
                break;
            default:
                break;
        }

        // Without a context, each handler falls through to the next one.
        switch (strIdx) {
            case 0:
            case 1:
                writeItems();
                if (errCtx != null)
                    return;
            case 2:
            case 3:
                writeCounts();
                if (errCtx != null)
                    return;
            case 4:
                writeTree();
                if (errCtx != null)
                    return;
            case 5:
                writeDetails();
                if (errCtx != null)
                    return;
            case 6:
            case 7:
                writeSummary();
                if (errCtx != null)
                    return;
            case 8:
            case 9:
                writeRelations();
                if (errCtx != null)
                    return;
            case 10:
                writeHistory();
                if (errCtx != null)
                    return;
            case 11:
                writeArchive();
                if (errCtx != null)
                    return;
            case 12:
                writeSearchResults();
                if (errCtx != null)
                    return;
            case 13:
                writeCombined();
                if (errCtx != null)
                    return;
            case 14:
            case 15:
                writeRoots();
                if (errCtx != null)
                    return;
            case 16:
                writeAncestors();
                if (errCtx != null)
                    return;
            case 17:
                writeRanking();
                if (errCtx != null)
                    return;
            case 18:
            case 19:
                applyScores();
                if (errCtx != null)
                    return;
            default:
                ColumnText.reportUnknown(this.params, this.response, op);
        }
    }

    static {
        String[] table = new String[87];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 82;
        boolean secondPass = false;
        // Chunks are length-prefixed and XOR-encoded with the pass key and a 7-step mask.
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPass)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            pos = -1;
            key = 113;
            secondPass = true;
        }
        stringTable = table;
    }


    private void writeItems() {
        String errCtx = ResultCodes.getContext();
        TreeNode5 lens = ColumnText.resolveLens(this.context, this.request);
        if (lens == null)
            lens = this.context.getPlugins().getDefaultNode();
        List<Item> nodes = selectNodes();
        boolean withKey = this.request.getBoolean(stringTable[18], false);
        UsageMarker marker = UsageMarker.create(lens, this.pathFactory);
        Evaluator eval = new Evaluator(marker);
        ConfigNode list = ConfigNode.createArray();
        SeriesItem series = this.context.getTimer().getSelectedItem();
        for (Item node : nodes) {
            Answer answer = eval.evaluate(node, series);

            ConfigNode obj = ConfigNode.createObject();

            obj.put(stringTable[16], node.getId());
            if (errCtx == null)
                return;
            if (withKey) {
                obj.put(stringTable[18], node.getName());
            }
            obj.put(stringTable[30], ColumnText.formatAnswer(answer));
            list.add(obj);
            if (errCtx == null)
                break;
        }
        this.response.put(stringTable[62], list);
    }


    private void writeCounts() {
        String errCtx = ResultCodes.getContext();

        if (ColumnText.isLocked(this.params, this.response, this.context))
            return;
        TreeNode5 lens = ColumnText.resolveLens(this.context, this.request);
        if (lens == null)
            lens = this.context.getPlugins().getDefaultNode();
        boolean answer = this.request.getBoolean(stringTable[51], true);
        List<Item> nodes = selectNodes();
        SelectionState2 state = lens.getResolver();
        for (Item node : nodes) {
            state.setItemEnabled(node, answer);
            if (errCtx == null) {
                break;
            }
        }
    }

    private void writeTree() {
        String errCtx = ResultCodes.getContext();
        if (ColumnText.isMissing(this.params, this.response, this.request.getText(stringTable[16]), stringTable[16]))
            return;
        Item node = Lookup.findItem(this.request.getText(stringTable[16]));
        if (node == null)
            return;
        BitSet visible = new BitSet();
        // Mark all ancestors, then every subtree below the node.
        Item start = node;
        Item p = node.getParent();
        while (p != null) {
            visible.set(p.getIndex());
            if (errCtx == null) {
                start = p.getParent();
                break;
            }
            p = p.getParent();
        }

        Iterator<Item> childIterator = start.getChildren().iterator();
        while (childIterator.hasNext()) {
            Item top = childIterator.next();
            markSubtree(visible, top);
            if (errCtx == null) {
                break;
            }
        }
        ConfigNode list = ConfigNode.createArray();
        Iterator<Item> iterator = DiagramRegistry.getAllItems().iterator();
        while (iterator.hasNext()) {
            Item item = iterator.next();
            if (errCtx == null)
                return;
            if (visible.get(item.getIndex())) {
                list.add(item.getId());
            }
            if (errCtx == null)
                break;
        }
        this.response.put(stringTable[22], list);
    }

    private void markSubtree(BitSet visible, Item root) {
        String errCtx = ResultCodes.getContext();
        if (root instanceof ItemLink) {
            visible.set(root.getIndex());
            root = ((ItemLink) root).getTarget();
            if (root == null)
                return;
        }
        visible.set(root.getIndex());
        for (Item child : root.getChildren()) {
            markSubtree(visible, child);
            if (errCtx == null) {
                break;
            }
        }
    }

    private void writeDetails() {
        List<Item> nodes = selectNodes();
        String errCtx = ResultCodes.getContext();
        int depth = this.request.getInt(stringTable[20], 1);
        ConfigNode list = ConfigNode.createArray();
        Iterator<Item> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            Item item = iterator.next();
            ConfigNode obj = ConfigNode.createObject();
            list.add(obj);
            obj.put(stringTable[16], item.getId());
            obj.put(stringTable[18], item.getName());
            obj.put(stringTable[43], maturityOrdinal(item));
            if (errCtx == null) {
                return;
            }
            if (item.getStatus() == 2) {
                obj.put(stringTable[23], Boolean.valueOf(true));
            }
            writeNested(depth, item, obj);
            if (errCtx == null) {
                break;
            }
        }
        this.response.put(stringTable[62], list);
    }

    private void writeNested(int depth, Item item, ConfigNode obj) {
        String errCtx = ResultCodes.getContext();
        if (depth <= 0)
            return;
        if (!item.hasChildren()) {
            return;
        }
        ConfigNode children = ConfigNode.createArray();
        obj.put(stringTable[7], children);
        Iterator<Item> iterator = item.getChildren().iterator();
        while (iterator.hasNext()) {
            Item child = iterator.next();
            ConfigNode entry = ConfigNode.createObject();
            children.add(entry);
            entry.put(stringTable[16], child.getId());
            entry.put(stringTable[18], child.getName());
            entry.put(stringTable[53], ColumnText.formatItem(child));
            entry.put(stringTable[43], maturityOrdinal(child));
            if (child.getStatus() == 2) {
                entry.put(stringTable[23], Boolean.valueOf(true));
            }
            writeNested(depth - 1, child, entry);
            if (errCtx == null) {
                break;
            }
        }
    }

    private void writeSummary() {
        String errCtx = ResultCodes.getContext();
        TreeNode5 lens = ColumnText.resolveLens(this.context, this.request);
        if (lens == null)
            lens = this.context.getPlugins().getDefaultNode();
        List<Section> secs = new ArrayList<>();

        collect:
        {
            if (this.request.has(stringTable[64])) {
                Section se = ColumnText.resolveSection(this.context, this.request, stringTable[64], Section.EMPTY);
                if (se == null) {
                    return;
                }
                secs.add(se);
                if (errCtx != null)
                    break collect;
            }

            if (this.request.has(stringTable[1])) {
                secs.addAll(ColumnText.readSections(this.context, this.request));
                if (errCtx == null) {
                    secs.add(Section.EMPTY);
                    secs.addAll(this.context.getSearch().getSections());
                }
            } else {
                secs.add(Section.EMPTY);
                secs.addAll(this.context.getSearch().getSections());
            }
        }


        if (secs.isEmpty()) {
            ColumnText.isMissing(this.params, this.response, secs, stringTable[64]);
            return;
        }
        List<Item> nodes = selectNodes();
        Actions act = this.context.getActions();
        ConfigNode list = ConfigNode.createArray();
        Iterator<Item> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            Item node = iterator.next();
            if (errCtx == null)
                return;
            Iterator<Section> secIterator = secs.iterator();
            while (secIterator.hasNext()) {
                Section sec = secIterator.next();
                String value = act.resolveText(lens, node, sec);
                if (value != null && value.length() > 0) {
                    ConfigNode entry = ConfigNode.createObject();

                    entry.put(stringTable[16], node.getId());
                    entry.put(stringTable[64], ColumnText.formatSection(sec));
                    entry.put(stringTable[79], value);
                    list.add(entry);
                }
                if (errCtx == null)
                    break;
            }
            if (errCtx == null)
                break;
        }

        this.response.put(stringTable[62], list);
    }

    private void writeRelations() {
        String errCtx = ResultCodes.getContext();
        if (ColumnText.isLocked(this.params, this.response, this.context))
            return;
        TreeNode5 lens = ColumnText.resolveLens(this.context, this.request);
        if (lens == null)
            return;
        Section se = ColumnText.resolveSection(this.context, this.request, stringTable[64], Section.EMPTY);
        if (se == null)
            return;
        String action = this.request.getText(stringTable[60]);
        if (action == null)
            return;
        List<Item> nodes = selectNodes();
        Actions act = this.context.getActions();
        for (Item node : nodes) {
            act.setValue(lens, node, se, action);
            if (errCtx == null) {
                break;
            }
        }
    }

    private void writeHistory() {
        if (ColumnText.isLocked(this.params, this.response, this.context))
            return;
        TreeNode5 lens = ColumnText.resolveLens(this.context, this.request);
        if (lens == null)
            lens = this.context.getPlugins().getDefaultNode();
        boolean enable = this.request.getBoolean(stringTable[40], true);
        Item node = Lookup.findItem(this.request.getText(stringTable[16]));
        if (ColumnText.isMissing(this.params, this.response, node, stringTable[16]))
            return;
        lens.getResolver().setItemEnabled(node, enable);
    }


    private void writeArchive() throws IOException {
        TreeNode5 lens = ColumnText.resolveLens(this.context, this.request);
        if (lens == null)
            lens = this.context.getPlugins().getDefaultNode();
        List<Section> secs = ColumnText.readSections(this.context, this.request);
        if (secs.isEmpty()) {
            ColumnText.isMissing(this.params, this.response, null, stringTable[1]);
            return;
        }
        List<Item> nodes = selectNodes();
        UsageMarker marker = UsageMarker.create(lens, this.pathFactory);
        Evaluator eval = new Evaluator(marker);
        ChartBuilder chart = new ChartBuilder();
        chart.setRowTemplate(this.request.getText(stringTable[82]));
        chart.setSeriesTemplate(this.request.getText(stringTable[74]));
        chart.buildGraphChart(nodes, secs, eval);
        String format = this.request.getString(stringTable[12], stringTable[34]);
        String svg = chart.createRenderer(format);
        this.response.put(stringTable[39], svg);
        this.response.put(stringTable[47], chart.buildLegend());
    }

    private void writeSearchResults() {
        String errCtx = ResultCodes.getContext();
        TreeNode5 lens = ColumnText.resolveLens(this.context, this.request);
        if (lens == null)
            lens = this.context.getPlugins().getDefaultNode();
        List<Item> nodes = selectNodes();
        UsageMarker marker = UsageMarker.create(lens, this.pathFactory);
        Evaluator eval = new Evaluator(marker);
        if (this.request.has(stringTable[84])) {
            nodes = filterByEligibility(nodes, eval, this.request.getBoolean(stringTable[68], false));
        }

        ConfigNode list = ConfigNode.createArray();
        Iterator<Item> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            Item node = iterator.next();
            ConfigNode obj = ConfigNode.createObject();

            obj.put(stringTable[16], node.getId());
            obj.put(stringTable[42], node.getName());
            obj.put(stringTable[53], ColumnText.formatItem(node));
            obj.put(stringTable[10], maturityOrdinal(node));

            if (errCtx == null) {
                return;
            }
            if (node.getStatus() == 2) {
                obj.put(stringTable[3], Boolean.valueOf(true));
            }
            Item parent = node.getParent();
            if (parent != null) {

                obj.put(stringTable[85], parent.getId());
            }
            ColumnText.putAttributes(obj, node.itemsFor(lens));
            Rating rating = lens.getPropertyResult(node);
            if (rating != null) {

                obj.put(stringTable[50], rating.toString());
            }
            list.add(obj);
            if (errCtx == null) {
                break;
            }
        }
        this.response.put(stringTable[62], list);
    }

    private void writeCombined() {
        TreeNode5 lens = ColumnText.resolveLens(this.context, this.request);
        if (lens == null)
            lens = this.context.getPlugins().getDefaultNode();
        List<Section> secs = ColumnText.readSections(this.context, this.request);
        if (secs.isEmpty()) {
            ColumnText.isMissing(this.params, this.response, null, stringTable[76]);
            return;
        }
        Section fromSec = null;
        if (this.request.has(stringTable[36])) {
            fromSec = Lookup.findSection(this.context, this.request.getText(stringTable[65]));
        }
        Section toSec = null;
        if (this.request.has(stringTable[27])) {
            toSec = Lookup.findSection(this.context, this.request.getText(stringTable[55]));
        }
        Item node = Lookup.findItem(this.request.getText(stringTable[16]));
        if (ColumnText.isMissing(this.params, this.response, node, stringTable[16]))
            return;
        UsageMarker marker = UsageMarker.create(lens, this.pathFactory);
        Evaluator eval = new Evaluator(marker);
        ConfigNode item = describeNodeFull(node, eval, secs, fromSec, toSec);
        this.response.put(stringTable[6], item);
    }

    private void writeRoots() {
        String errCtx = ResultCodes.getContext();
        if (this.request.has(stringTable[1])) {
            writeChildren();
            if (errCtx != null)
                return;
        }
        writeSiblings();
    }

    private void writeSiblings() {
        String errCtx = ResultCodes.getContext();
        TreeNode5 lens = ColumnText.resolveLens(this.context, this.request);
        if (lens == null)
            lens = this.context.getPlugins().getDefaultNode();
        Section se = ColumnText.resolveSection(this.context, this.request, stringTable[11], null);
        if (ColumnText.isMissing(this.params, this.response, se, stringTable[64]))
            return;
        List<Item> nodes = selectNodes();
        UsageMarker marker = UsageMarker.create(lens, this.pathFactory);
        Evaluator eval = new Evaluator(marker);
        ConfigNode list = ConfigNode.createArray();
        Iterator<Item> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            Item node = iterator.next();
            ConfigNode obj = describeNode(node, eval, se);

            list.add(obj);
            if (errCtx == null) {
                return;
            }
            if (errCtx == null) {
                break;
            }
        }
        this.response.put(stringTable[49], list);
    }

    private void writeChildren() {
        String errCtx = ResultCodes.getContext();
        TreeNode5 lens = ColumnText.resolveLens(this.context, this.request);
        if (lens == null)
            lens = this.context.getPlugins().getDefaultNode();
        List<Section> secs = ColumnText.readSections(this.context, this.request);
        if (secs.isEmpty()) {
            ColumnText.isMissing(this.params, this.response, null, stringTable[1]);
            return;
        }
        List<Item> nodes = selectNodes();
        UsageMarker marker = UsageMarker.create(lens, this.pathFactory);
        Evaluator eval = new Evaluator(marker);

        ConfigNode list = ConfigNode.createArray();
        Iterator<Item> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            Item node = iterator.next();
            ConfigNode obj = describeNodeForLabels(node, eval, secs);

            list.add(obj);
            if (errCtx == null) {
                return;
            }
            if (errCtx == null) {
                break;
            }
        }
        this.response.put(stringTable[62], list);
    }

    private void writeAncestors() {
        if (ColumnText.isLocked(this.params, this.response, this.context))
            return;
        TreeNode5 lens = ColumnText.resolveLens(this.context, this.request);
        if (lens == null)
            lens = this.context.getPlugins().getDefaultNode();
        Section se = ColumnText.resolveSection(this.context, this.request, stringTable[64], null);
        if (ColumnText.isMissing(this.params, this.response, se, stringTable[64]))
            return;
        Item node = null;
        if (this.request.has(stringTable[57])) {
            node = Lookup.findItem(this.request.getText(stringTable[57]));
            if (node == null) {
                ColumnText.sendError(this.params, this.response, ResultCodes.statusBadRequest);
                return;
            }
        } else if (this.request.has(stringTable[58])) {
            List<Item> match = new ArrayList<>();

            addChildNodes(match, this.request.getList(stringTable[0]));
            if (match.size() == 1) {
                node = match.get(0);
            }
        }
        if (node == null) {
            this.response.putMessage(stringTable[45], stringTable[14], stringTable[57]);

            ColumnText.sendError(this.params, this.response, ResultCodes.statusBadRequest);
            return;
        }
        this.context.getContext().record(lens, se, node);
    }

    private void writeRanking() {
        String errCtx = ResultCodes.getContext();
        Section sec = ColumnText.resolveSection(this.context, this.request, stringTable[64], null);
        if (ColumnText.isMissing(this.params, this.response, sec, stringTable[64]))
            return;

        double margin = 1.0D - this.request.getDouble(stringTable[28], 10.0D) / 100.0D;
        CardSet cards;
        if (this.request.has(stringTable[80])) {

            cards = buildFilters(this.request.getObjects(stringTable[70]));
            if (errCtx == null) {
                cards = buildFilter();
            }
        } else {
            cards = buildFilter();
        }
        if (cards.isEmpty())
            return;
        EnumSet<Category3> criteria = EnumSet.allOf(Category3.class);

        ConfigNode list = ConfigNode.createArray();
        Iterator<TreeNode5> iterator = cards.kinds().iterator();
        while (iterator.hasNext()) {
            TreeNode5 lens = iterator.next();

            ConfigNode obj = ConfigNode.createObject();
            list.add(obj);
            obj.put(stringTable[35], lens.getName());
            ConfigNode state = ConfigNode.createArray();

            obj.put(stringTable[62], state);
            UsageMarker marker = UsageMarker.create(lens, this.pathFactory);
            Evaluator eval = new Evaluator(marker, cards);
            CandidateRanker rank = new CandidateRanker(eval, sec, criteria);
            List<Item> ranked = rank.getSortedList();
            // The first score is the reference; stop once a score falls below the margin.
            double reference = -1.0D;
            if (errCtx == null)
                return;
            for (Item node : ranked) {
                double value = rank.getNormalizedScore(node);
                if (reference < 0.0D)
                    reference = value;
                if (value < reference * margin && errCtx != null)
                    break;
                ConfigNode entry = ConfigNode.createObject();
                state.add(entry);

                entry.put(stringTable[25], (int) (10.0D * value));
                entry.put(stringTable[16], node.getId());
                entry.put(stringTable[18], node.getName());
                if (errCtx == null)
                    break;
            }
            if (errCtx == null)
                break;
        }
        this.response.put(stringTable[56], list);
    }


    private CardSet buildFilter() {
        EntryRegistry2 catalog = this.context.getDispatcher();
        CardSet base = new CardSet(catalog.getAllPostings());
        base.removeRanks(ColumnText.readSelection(this.context, this.request));
        base.removeKinds(ColumnText.readScope(this.context, this.request));
        base.removeByIds(ColumnText.readOptions(this.context, this.request));
        base.removeSuits(ColumnText.readLimits(this.request));
        return base;
    }

    private CardSet buildFilters(List<ConfigNode> configs) {
        String errCtx = ResultCodes.getContext();
        List<Card> filters = new ArrayList<>();
        Iterator<ConfigNode> iterator = configs.iterator();
        while (iterator.hasNext()) {
            ConfigNode entry = iterator.next();
            Card card = ColumnText.parseCard(this.context, entry);
            if (card != null) {
                filters.add(card);
            }
            if (errCtx == null) {
                break;
            }
        }
        return new CardSet(filters);
    }

    private void applyScores() {
        String errCtx = ResultCodes.getContext();
        if (ColumnText.isLocked(this.params, this.response, this.context))
            return;
        TreeNode5 lens = ColumnText.resolveLens(this.context, this.request);
        if (lens == null)
            lens = this.context.getPlugins().getDefaultNode();
        Section sec = ColumnText.resolveSection(this.context, this.request, stringTable[64], null);
        if (ColumnText.isMissing(this.params, this.response, sec, stringTable[64]))
            return;
        List<Item> nodes = selectNodes();

        String scoreName = this.request.getText(stringTable[72]);
        if (ColumnText.isMissing(this.params, this.response, scoreName, stringTable[72]))
            return;

        Score score = Score.parse(scoreName);
        if (score == null) {
            this.response.putMessage(stringTable[66], stringTable[72], scoreName);

            ColumnText.sendError(this.params, this.response, ResultCodes.statusNotFound);
            return;
        }

        UsageMarker marker = UsageMarker.create(lens, this.pathFactory);
        Evaluator eval = new Evaluator(marker);

        Iterator<Item> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            Item node = iterator.next();
            node.applyScore(eval, sec, score);
            if (errCtx == null)
                break;
        }
    }

    private List<Item> selectNodes() {
        List<Item> result;
        String errCtx = ResultCodes.getContext();
        result = new ArrayList<>();

        for (String id : this.request.getValues(stringTable[63])) {
            Item node = Lookup.findItem(id);
            if (errCtx == null)
                return result;
            if (node != null)
                result.add(node);
            if (errCtx == null)
                break;
        }
        addMatchingNodes(result, this.request.getList(stringTable[19]));


        addChildNodes(result, this.request.getList(stringTable[0]));
        return result;
    }

    private void addMatchingNodes(List<Item> matches, List<String> patterns) {
        String errCtx = ResultCodes.getContext();
        if (ColumnText.isEmpty(patterns))
            return;

        try {
            List<Pattern> compiled = new ArrayList<>();
            Iterator<String> iterator = patterns.iterator();
            while (iterator.hasNext()) {
                String src = iterator.next();
                compiled.add(GlobPatterns.compileGlob(src));
                if (errCtx == null) {
                    return;
                }
            }
            Iterator<Item> walker = this.pathFactory.getAllNodes().iterator();
            while (walker.hasNext()) {
                Item node = walker.next();
                if (errCtx == null)
                    return;
                Iterator<Pattern> iterator2 = compiled.iterator();
                while (iterator2.hasNext()) {
                    Pattern pattern = iterator2.next();
                    boolean hit = pattern.matcher(String.valueOf(node.getId())).find();
                    if (hit)
                        matches.add(node);
                    if (errCtx == null)
                        break;
                }
                if (errCtx == null)
                    return;
            }
        } catch (Exception e) {
            return;
        }
    }

    private void addChildNodes(List<Item> matches, List<String> prefixes) {
        String errCtx = ResultCodes.getContext();
        if (prefixes == null)
            return;

        try {
            // Each pattern is matched against the children of the previous level's matches.
            List<Item> source = this.pathFactory.getNodesFor(this.context);
            List<Item> collected = Collections.emptyList();
            Iterator<String> iterator = prefixes.iterator();
            while (iterator.hasNext()) {
                String prefix = iterator.next();
                collected = matchNodes(prefix, source);
                source = new ArrayList<>();
                if (errCtx == null) {
                    return;
                }
                Iterator<Item> iterator1 = collected.iterator();
                while (iterator1.hasNext()) {
                    Item node = iterator1.next();
                    source.addAll(node.getChildren());
                }
            }
            matches.addAll(collected);
        } catch (Exception e) {
            return;
        }
    }

    private List<Item> matchNodes(String pattern, List<Item> source) {
        List<Item> result = new ArrayList<>();
        Pattern compiledPattern = GlobPatterns.compileGlob(pattern);
        String errCtx = ResultCodes.getContext();
        Iterator<Item> iterator = source.iterator();
        while (iterator.hasNext()) {
            Item node = iterator.next();
            String path = node.getFullName();
            if (compiledPattern.matcher(path).find()) {
                result.add(node);
            }
            if (errCtx == null) {
                break;
            }
        }
        return result;
    }

    private List<Item> filterByEligibility(List<Item> nodes, Evaluator evaluator, boolean includeEligible) {
        String errCtx = ResultCodes.getContext();
        List<Item> filtered = new ArrayList<>();
        SeriesItem series = this.context.getTimer().getSelectedItem();

        Iterator<Item> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            Item node = iterator.next();
            Answer answer = evaluator.evaluate(node, series);

            if (includeEligible && answer != Answer.NO) {
                filtered.add(node);
            }
            if (!includeEligible && answer == Answer.NO) {
                filtered.add(node);
            }
            if (errCtx == null) {
                break;
            }
        }
        return filtered;
    }

    private ConfigNode describeNode(Item node, Evaluator evaluator, Section sec) {
        ConfigNode obj = ConfigNode.createObject();
        obj.put(stringTable[16], node.getId());
        obj.put(stringTable[53], ColumnText.formatItem(node));
        Measurement mc = evaluator.measure(null, node, sec, Filter.MATURITY);

        obj.put(stringTable[54], mc.toString());
        int state = evaluator.getLens().countMatches(node, sec);
        if (state == 1)
            obj.put(stringTable[38], Boolean.valueOf(false));
        if (state == 2)
            obj.put(stringTable[57], Boolean.valueOf(true));
        return obj;
    }

    private ConfigNode describeNodeForLabels(Item node, Evaluator evaluator, List<Section> secs) {
        ConfigNode obj = ConfigNode.createObject();
        String errCtx = ResultCodes.getContext();
        obj.put(stringTable[73], node.getId());
        obj.put(stringTable[33], ColumnText.formatItem(node));
        ConfigNode labels = ConfigNode.createArray();
        obj.put(stringTable[67], labels);
        Iterator<Section> iterator = secs.iterator();

        while (iterator.hasNext()) {
            Section s = iterator.next();
            if (errCtx == null) {
                return labels;
            }
            labels.add(describeNodeForLabel(node, evaluator, s));
            if (errCtx == null) {
                break;
            }
        }

        return obj;
    }

    private ConfigNode describeNodeFull(Item node, Evaluator evaluator, List<Section> secs, Section fromSec, Section toSec) {
        ConfigNode obj = ConfigNode.createObject();

        String errCtx = ResultCodes.getContext();
        obj.put(stringTable[16], node.getId());
        obj.put(stringTable[18], node.getName());
        obj.put(stringTable[53], ColumnText.formatItem(node));
        obj.put(stringTable[43], maturityOrdinal(node));
        obj.put(stringTable[24], ColumnText.formatKind(node.getKind()));
        obj.put(stringTable[77], ColumnText.formatSource(node.getSource()));
        if (node.getParent() != null) {
            obj.put(stringTable[21], node.getParent().getId());
        }
        obj.put(stringTable[81], describeChildren(node));
        if (evaluator.describe(node) == null) {
            obj.put(stringTable[48], (Object) null);
            if (errCtx == null) {
                obj.put(stringTable[48], evaluator.describe(node).toString());
            }
        } else {
            obj.put(stringTable[48], evaluator.describe(node).toString());
        }
        if (fromSec != null && toSec != null) {
            obj.put(stringTable[29], evaluator.compare(node, fromSec, toSec).ordinal());
        }
        ColumnText.putAttributes(obj, node.itemsFor(evaluator.getLens()));
        if (evaluator.getCellState(node) != CellState.NONE) {
            obj.put(stringTable[78], ColumnText.formatCellState(evaluator.getCellState(node)));
        }
        obj.put(stringTable[69], evaluator.getSummary(node));
        obj.put(stringTable[51], ColumnText.formatAnswer(evaluator.getLens().getResolver().getStatus(node)));
        obj.put(stringTable[31], describeNodeAll(node, evaluator, secs));
        return obj;
    }

    private ConfigNode describeNodeAll(Item node, Evaluator evaluator, List<Section> secs) {
        String errCtx = ResultCodes.getContext();
        ConfigNode list = ConfigNode.createArray();
        Iterator<Section> iterator = secs.iterator();

        while (iterator.hasNext()) {
            Section s = iterator.next();
            if (errCtx == null) {
                return list;
            }
            list.add(describeNodeForLabel(node, evaluator, s));
            if (errCtx == null) {
                break;
            }
        }

        return list;
    }


    private ConfigNode describeNodeForLabel(Item node, Evaluator evaluator, Section sec) {
        String errCtx = ResultCodes.getContext();
        ConfigNode obj = ConfigNode.createObject();

        obj.put(stringTable[64], ColumnText.formatSection(sec));
        Answer answer = evaluator.getLens().getResolver().getStatus(node);
        if (answer == Answer.NO) {

            obj.put(stringTable[72], "");
            if (errCtx == null) {
                Measurement mc = evaluator.measure(null, node, sec, Filter.MATURITY);

                obj.put(stringTable[72], mc.toString());
            }
        } else {
            Measurement mc = evaluator.measure(null, node, sec, Filter.MATURITY);

            obj.put(stringTable[72], mc.toString());
        }
        int state = evaluator.getLens().countMatches(node, sec);
        if (state == 1)
            obj.put(stringTable[57], Boolean.valueOf(false));
        if (state == 2)
            obj.put(stringTable[57], Boolean.valueOf(true));
        return obj;
    }

    private ConfigNode describeChildren(Item parent) {
        String errCtx = ResultCodes.getContext();
        ConfigNode list = ConfigNode.createArray();
        Iterator<Item> iterator = parent.getChildren().iterator();

        while (iterator.hasNext()) {
            Item child = iterator.next();
            ConfigNode obj = ConfigNode.createObject();

            obj.put(stringTable[16], child.getId());
            obj.put(stringTable[53], ColumnText.formatItem(child));
            if (errCtx == null) {
                return list;
            }
            list.add(obj);
            if (errCtx == null)
                break;
        }
        return list;
    }

    private int maturityOrdinal(Item node) {
        return node.getMaturity().ordinal();
    }
}
