package app.tree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel2 extends AbstractTableModel implements DataModel2 {

    private final DocumentViewer context;
    private final ReportMode mode;
    private int columnCount;
    private final Column[] columns;
    private final String[] columnNames;
    public final String[] columnKeys;
    private final JTree tree;
    private final Set<DefaultMutableTreeNode> selectedNodes;
    private final Section settings;
    private final Engine evaluator;
    private final Resources2 resolver;


    // decoded string constants

    private static final String[] strings;
    public static final int FIRST_INDEX;
    public static final int SECOND_INDEX;


    // initialize tree values table

    TreeTableModel2(DocumentViewer context, ReportMode mode, Section settings, GroupingPanel builder) {
        this.context = context;
        this.mode = mode;
        this.resolver = context.getRenderer();
        this.evaluator = context.getRenderCache();
        this.settings = settings;
        this.tree = builder.getTree();
        this.selectedNodes = builder.getSelectedNodes();
        this.columnCount = 2 + context.getRules().size();
        this.columns = new Column[columnCount];
        this.columnNames = new String[columnCount];
        columnNames[1] = Strings.lookup(strings[11]);
        this.columnKeys = new String[columnCount];

        // value columns start at index 2

        int num = 2;
        for (Column dim : context.getRules()) {
            columns[num] = dim;
            columnNames[num] = dim.getLabel();
            columnKeys[num] = dim.getCode();
            num++;
        }
    }


    // retrieve the tree node shown in a row

    public DefaultMutableTreeNode getNodeAtRow(int index) {

        // read path of the row

        TreePath current = tree.getPathForRow(index);
        
        // row not shown

        if (current == null) {
            return null;
        }

        // last node of the path

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) current.getLastPathComponent();
        
        return node;
    }

    // read user object of a row

    @Override
    public Object valueAt(int index) {

        // read node of the row

        DefaultMutableTreeNode current = getNodeAtRow(index);

        return current.getUserObject();
    }

    // convert item to definition, null when it has none

    private Slot asDefinition(Object item) {

        // check type

        if (item instanceof TreeLabel) {

            TreeLabel value = (TreeLabel) item;
            try {
                return value.getSlot();
                
            } catch (Exception ex) {

                // no definition available

            }
        }

        return null;
    }
    
    // read table column

    Column getColumnDef(int index) {
        
        return columns[index];
    }

    // read table column count

    @Override
    public int getColumnCount() {
        
        return columnCount;
    }

    // read table column class

    @Override
    public Class getColumnClass(int index) {

        // selection column
        
        if (index == 0) {
            return Boolean.class;
        }
        
        // tree column
        
        if (index == 1) {
            return JTree.class;
        }
        
        // rate cells

        if (mode != ReportMode.IMPACT && !context.isModeTwo()) {
            return ColorScale.class;
        }

        return String.class;
    }

    // read table column name

    @Override
    public String getColumnName(int index) {
        
        return columnNames[index];
    }
    
    // read table row count

    @Override
    public int getRowCount() {
        
        return tree.getRowCount();
    }

    // read table cell value

    @Override
    public Object getValueAt(int index, int offset) {

        try {

            // read node of the row

            DefaultMutableTreeNode child = (DefaultMutableTreeNode) tree.getPathForRow(index).getLastPathComponent();

            // selection column

            if (offset == 0) {

                return selectedNodes.contains(child);

            } else {

                // read from table column

                Column dim = columns[offset];

                if (dim == null) {
                    return null;
                }
                
                return valueForNode(child, dim);
            }

        } catch (Exception ex) {

            // log exception

            AppLog.logException(ex, strings[13]);

            return null;
        }
    }

    // retrieve value of a node for a column

    private Object valueForNode(DefaultMutableTreeNode node, Column dim) {

        Object item = node.getUserObject();
        
        // check type

        if (item instanceof DocumentViewer) {

            return leafValue(dim);

        } else if (item instanceof NodeTree) {

            return leafValue(dim);

        } else if (item instanceof MindMapNode) {

            MindMapNode scheme = (MindMapNode) item;

            return evaluateEntry(scheme, null, null, dim, null);

        } else if (item instanceof DependencyScope) {

            DependencyScope step = (DependencyScope) item;

            return stepValue(step, dim);

        } else if (item instanceof SlotBinding) {

            return groupValue((SlotBinding) item, dim);

        } else if (item instanceof LinkBinding) {

            LinkBinding list = (LinkBinding) item;

            return listValue(list, dim);

        } else if (item instanceof DefinitionLink) {

            DefinitionLink legacy = (DefinitionLink) item;

            return resultValue(legacy, dim);

        } else if (item instanceof NodePair) {

            NodePair nh = (NodePair) item;
            MindMapNode scheme = nh.getFirst();
            MindMapNode filter = nh.getSecond();

            return evaluateEntry(scheme, filter, null, null, dim);

        } else if (item instanceof SlotPair) {

            SlotPair direct = (SlotPair) item;

            return rowValue(direct, dim);

        } else if (item instanceof ReferencePair) {

            ReferencePair link = (ReferencePair) item;

            return cellValue(link, dim);

        } else if (asDefinition(item) != null) {

            Slot pair = asDefinition(item);

            return ruleValue(pair, dim);

        } else if (item instanceof AttributeBinding) {

            AttributeBinding range = (AttributeBinding) item;

            return nestedValue(range, dim);
        }
        
        // log unknown type

        DebugLog.log(strings[1], item.getClass());

        // aggregate over the children

        return computeNodeValue(node, dim);
    }
    
    // retrieve aggregate value

    private Object computeNodeValue(DefaultMutableTreeNode node, Column dim) {
        
        // check mode

        if (mode == ReportMode.IMPACT) {

            return aggregateImpact(node, dim);

        } else if (context.isModeOne()) {

            return aggregateResult(node, dim);

        } else {

            return aggregateDefault(node, dim);
        }
    }

    // sum of the children's amounts

    private Measure aggregateImpact(DefaultMutableTreeNode node, Column dim) {
        
        Measure sum = Measure.EMPTY;
        
        Enumeration enumeration = node.children();
        while (enumeration.hasMoreElements()) {

            DefaultMutableTreeNode child = (DefaultMutableTreeNode) enumeration.nextElement();
            
            // read current node amount

            Measure childValue = (Measure) valueForNode(child, dim);

            sum = Measure.sum(context, sum, childValue);
        }
        
        return sum;
    }
        
    // combined rate of the children

    private ColorScale aggregateResult(DefaultMutableTreeNode node, Column dim) {
        
        ColorScale sum = ColorScale.NONE;
        
        Enumeration enumeration = node.children();
        while (enumeration.hasMoreElements()) {

            DefaultMutableTreeNode child = (DefaultMutableTreeNode) enumeration.nextElement();
            
            // read current node rate

            ColorScale childValue = (ColorScale) valueForNode(child, dim);

            sum = ColorScale.maxOf(sum, childValue);
        }
        
        return sum;
    }
        
    // sum of the children's amounts

    private Measure aggregateDefault(DefaultMutableTreeNode node, Column dim) {
        
        Measure sum = Measure.EMPTY;
        
        Enumeration enumeration = node.children();
        while (enumeration.hasMoreElements()) {

            DefaultMutableTreeNode child = (DefaultMutableTreeNode) enumeration.nextElement();
            
            // read current node amount

            Measure childValue = (Measure) valueForNode(child, dim);

            sum = Measure.sum(context, sum, childValue);
        }
        
        return sum;
    }
        
    // read value of a whole model, zero amounts as null

    private Object leafValue(Column dim) {

        // check mode

        if (mode == ReportMode.IMPACT) {

            Measure part = evaluator.leafAmount(settings, null, dim);

            if (part == null) {
                return null;
            }
            
            if (part.getValue() == 0.0) {
                return null;
            }

            return part;

        } else if (context.isModeOne()) {

            return evaluator.leafRate(settings, null, dim);

        } else {

            Measure part = evaluator.leafDefault(settings, null, dim);

            if (part == null) {
                return null;
            }
            
            if (part.getValue() == 0.0) {
                return null;
            }

            return part;
        }
    }

    // read entry value, zero amounts as null

    private Object evaluateEntry(MindMapNode scheme, MindMapNode modal, AssetNode primary, Column dim, Column dimParam) {

        // check mode

        if (mode == ReportMode.IMPACT) {

            Measure part = evaluator.evaluateValue(settings, scheme, modal, primary, dim, dimParam);

            if (part == null) {
                return null;
            }
            
            if (part.getValue() == 0.0) {
                return null;
            }

            return part;

        } else if (context.isModeOne()) {

            return evaluator.evaluateRate(settings, scheme, modal, primary, dim, dimParam);

        } else {

            Measure part = evaluator.evaluateDefault(settings, scheme, modal, primary, dim, dimParam);

            if (part == null) {
                return null;
            }
            
            if (part.getValue() == 0.0) {
                return null;
            }

            return part;
        }
    }

    // read step value, only in the step's own column

    private Object stepValue(DependencyScope step, Column dim) {

        if (dim != step.getPort()) {
            return null;
        }

        MindMapNode scheme = step.getNode();
        MindMapNode modal = null;
        AssetNode primary = null;
        Column dimParam = null;

        if (mode == ReportMode.IMPACT) {

            Measure part = evaluator.evaluateValue(settings, scheme, modal, primary, dim, dimParam);

            if (part == null) {
                return null;
            }
            
            if (part.getValue() == 0.0) {
                return null;
            }

            return part;

        } else if (context.isModeOne()) {

            return evaluator.evaluateRate(settings, scheme, modal, primary, dim, dimParam);

        } else {

            Measure part = evaluator.evaluateDefault(settings, scheme, modal, primary, dim, dimParam);

            if (part == null) {
                return null;
            }
            
            if (part.getValue() == 0.0) {
                return null;
            }

            return part;
        }
    }
        
    // read member value

    private Object treeValue(ScopedMember relative, Column dim) {

        // check mode

        if (context.isModeOne()) {

            if (mode == ReportMode.IMPACT) {

                return coreValue(relative, dim);

            } else {

                return coreResult(relative, dim);
            }

        } else {

            if (mode == ReportMode.IMPACT) {

                return coreNumber(relative, dim);

            } else {

                return defaultValue(relative, dim);
            }
        }
    }

    // read group value

    private Object groupValue(SlotBinding group, Column dim) {

        Column price = group.getPort();
        TreeItem2 value = evaluator.findCandidate(group.getNode(), price, group.getTarget(), group.getSlot(), dim);

        if (value == null) {
            return null;
        }

        // check mode

        if (mode == ReportMode.IMPACT) {

            return value.getFieldFor(settings);

        } else if (context.isModeOne()) {

            return value.findRange(settings);

        } else {

            return value.findSpan(settings);
        }
    }

    // read value of the candidate matching the link

    private Object listValue(LinkBinding list, Column dim) {

        Column price = list.getPort();
        List<TreeItem2> values = evaluator.findCandidates(list.getNode(), price, list.getTarget(), dim);

        if (values == null) {
            return null;
        }

        if (values.size() == 0) {
            return null;
        }
        
        for (TreeItem2 value : values) {

            // search matching candidate

            if (value.getLayout().equals(list.getLink())) {

                // check mode

                if (mode == ReportMode.IMPACT) {

                    return value.getFieldFor(settings);

                } else if (context.isModeOne()) {

                    return value.findRange(settings);

                } else {

                    return value.findSpan(settings);
                }
            }
        }

        return null;
    }

    // retrieve definition value, empty outside its own column

    private Object resultValue(DefinitionLink legacy, Column dim) {

        Card event = legacy.getDefinition();

        // check mode

        if (mode == ReportMode.IMPACT) {

            if (event.getCategory() == dim) {

                return event.totalWith(settings);

            } else {

                return Measure.EMPTY;
            }

        } else if (context.isModeOne()) {

            if (event.getCategory() == dim) {

                return event.rate(settings);

            } else {

                return Rating2.BLANK;
            }

        } else {

            if (event.getCategory() == dim) {

                return event.bonusWith(settings);

            } else {

                return Measure.EMPTY;
            }
        }
    }

    // read slot value

    private Object rowValue(SlotPair direct, Column dim) {

        TreeItem2 value = evaluator.findCandidate(direct.getSource(), dim, direct.getTarget(), direct.getSlot(), dim);

        if (value == null) {
            return null;
        }

        // check mode

        if (mode == ReportMode.IMPACT) {

            return value.getFieldFor(settings);

        } else if (context.isModeOne()) {

            return value.findRange(settings);

        } else {

            return value.findSpan(settings);
        }
    }

    // read value of the candidate matching the link

    private Object cellValue(ReferencePair link, Column dim) {

        List<TreeItem2> values = evaluator.findCandidates(link.getSource(), dim, link.getTarget(), dim);

        if (values == null) {
            return null;
        }

        if (values.size() == 0) {
            return null;
        }
        
        for (TreeItem2 value : values) {

            // search matching candidate

            if (value.getLayout().equals(link.getLink())) {

                // check mode

                if (mode == ReportMode.IMPACT) {

                    return value.getFieldFor(settings);

                } else if (context.isModeOne()) {

                    return value.findRange(settings);

                } else {

                    return value.findSpan(settings);
                }
            }
        }

        return null;
    }

    // retrieve rule value

    private Object ruleValue(Slot pair, Column dim) {

        Card event = resolver.resolveCard(pair, dim);

        if (event == null) {
            return null;
        }

        // check mode

        if (mode == ReportMode.IMPACT) {

            return event.totalWith(settings);

        } else if (context.isModeOne()) {

            return event.rate(settings);

        } else {

            return event.bonusWith(settings);
        }
    }

    // get attribute value

    private Object nestedValue(AttributeBinding range, Column dim) {

        ResolvedStyle entry = range.getEntry(dim);

        if (entry == null) {
            return null;
        }

        // check mode

        if (mode == ReportMode.IMPACT) {
            
            return entry.totalWith(settings);

        } else if (context.isModeOne()) {
            
            return entry.rate(settings);

        } else {
            
            return entry.bonusWith(settings);
        }
    }

    // retrieve member amount

    private Measure coreValue(ScopedMember relative, Column dim) {

        Column price = relative.getPort();

        return evaluator.evaluateValue(settings, relative.getNode(), relative.getMember(), null, price, dim);
    }

    // retrieve member amount as number

    private Double coreNumber(ScopedMember relative, Column dim) {

        Column price = relative.getPort();

        return evaluator.evaluateValue(settings, relative.getNode(), relative.getMember(), null, price, dim).getValue();
    }

    // get member rate

    private ColorScale coreResult(ScopedMember relative, Column dim) {

        Column price = relative.getPort();

        return evaluator.evaluateRate(settings, relative.getNode(), relative.getMember(), null, price, dim);
    }

    // get member default amount

    private Measure defaultValue(ScopedMember relative, Column dim) {

        Column price = relative.getPort();

        return evaluator.evaluateDefault(settings, relative.getNode(), relative.getMember(), null, price, dim);
    }

    // export the table to a file in the given format

    void exportTable(String kind, File file) throws FileNotFoundException, UnsupportedEncodingException {

        // whole model export

        if (kind.equals(strings[8])) {
            
            CompactXmlWriter stream = new CompactXmlWriter(file, strings[10], this.context);
            XmlModelIo.writeCollection(stream, this.context, null, null);
            stream.finish();
            return;
        }
        
        // row export

        PrintWriter stream = new CharsetPrintWriter(file, strings[9]);
        List<DefaultMutableTreeNode> nodes = new ArrayList();

        // all visible rows, or the selection with its ancestors

        if (selectedNodes.isEmpty()) {

            for (int number = 0, count = tree.getRowCount(); number < count; number++) {

                DefaultMutableTreeNode node = getNodeAtRow(number);
                nodes.add(node);
            }

        } else {

            collectRows(nodes);
        }

        // check format

        if (kind.equals(strings[12])) {

            writeReport(nodes, stream);

        } else {

            writeCsvRows(nodes, stream);
        }

        stream.close();
    }
    
    // collect selected nodes and their ancestors in tree order

    private void collectRows(List<DefaultMutableTreeNode> nodes) {
        
        Set<DefaultMutableTreeNode> paths = null;

        try {

            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            paths = new HashSet(selectedNodes);

            // add ancestors of selected nodes

            Enumeration descendants = root.preorderEnumeration();
            while (descendants.hasMoreElements()) {

                DefaultMutableTreeNode node = (DefaultMutableTreeNode) descendants.nextElement();
                if (selectedNodes.contains(node)) {

                    // walk up to the root

                    DefaultMutableTreeNode ancestor = node;

                    for (; ancestor != null; ) {

                        paths.add(ancestor);

                        try {

                            ancestor = (DefaultMutableTreeNode) ancestor.getParent();

                        } catch (Exception ex) {

                            break;
                        }
                    }
                }
            }

            // keep tree order

            Enumeration children = root.preorderEnumeration();
            while (children.hasMoreElements()) {

                DefaultMutableTreeNode node = (DefaultMutableTreeNode) children.nextElement();
                if (paths.contains(node)) {

                    nodes.add(node);
                }
            }

        } catch (Exception ex) {

            // log exception

            DebugLog.logException(ex);
        }
    }

    // write header and rows through the row writer

    private void writeCsvRows(List<DefaultMutableTreeNode> nodes, PrintWriter stream) {
        
        CsvWriter csv = new CsvWriter(stream, this.context);
        for (int number = 1; number < columnNames.length; number++) {
            
            // add header cell

            csv.appendString(columnNames[number]);
        }
        
        csv.open();
        for (DefaultMutableTreeNode node : nodes) {
            
            Object item = node.getUserObject();
            
            // write one row

            writeCsvRow(csv, item);

        }
    }
    
    // write one row through the row writer

    private void writeCsvRow(CsvWriter csv, Object item) {

        // check type

        if (item instanceof MindMapNode) {

            MindMapNode category = (MindMapNode) item;

            // row label, no values for nodes with children

            csv.appendKeyValue(0, category.toString());
            if (category.hasChildren()) {

                csv.open();
                return;
            }
            
            writeCsvCells(category, null, null, csv);

            csv.open();
            return;

        } else if (item instanceof NodePair) {
            
            NodePair direct = (NodePair) item;
            MindMapNode filter = direct.getSecond();

            csv.appendKeyValue(1, filter.toString());
            if (filter.hasChildren()) {

                csv.open();
                return;
            }
            
            MindMapNode category = direct.getFirst();
            writeCsvCells(category, filter, null, csv);

            csv.open();
            return;

        } else if (item instanceof SlotPair) {
            
            SlotPair pair = (SlotPair) item;

            csv.appendKeyValue(2, pair.getSlot().getDisplayName());
            for (int offset = 2; offset < columnCount; offset++) {
                
                Column column = getColumnDef(offset);

                Object content = rowValue(pair, column);
                
                csv.appendObject(content);
            }

            csv.open();
            return;

        } else if (item instanceof ReferencePair) {
            
            ReferencePair link = (ReferencePair) item;

            csv.appendKeyValue(2, link.getLink().getDisplayName());
            for (int offset = 2; offset < columnCount; offset++) {
                
                Column column = getColumnDef(offset);

                Object content = cellValue(link, column);
                
                csv.appendObject(content);
            }

            csv.open();
            return;

        } else if (asDefinition(item) != null) {
            
            Slot pair = asDefinition(item);
            
            MindMapNode category = pair.getNode();
            AssetNode level = pair.getLevel();

            csv.appendKeyValue(2, level.getDisplayName());
            
            writeCsvCells(null, category, level, csv);

            csv.open();
            return;

        } else if (item instanceof DependencyScope) {
            
            DependencyScope step = (DependencyScope) item;
            Column dim = step.getPort();

            csv.appendKeyValue(1, dim.getCode());
            for (int offset = 2; offset < columnCount; offset++) {
                
                Column column = getColumnDef(offset);

                Object content = stepValue(step, column);
                
                csv.appendObject(content);
            }

            csv.open();
            return;

        } else if (item instanceof ScopedMember) {
            
            ScopedMember relative = (ScopedMember) item;
            MindMapNode branch = relative.getMember();

            csv.appendKeyValue(2, branch.toString());
            if (branch.hasChildren()) {

                csv.open();
                return;
            }
            
            for (int offset = 2; offset < columnCount; offset++) {
                
                Column column = getColumnDef(offset);

                Object content = treeValue(relative, column);
                
                csv.appendObject(content);
            }

            csv.open();
            return;

        } else if (item instanceof SlotBinding) {
            
            SlotBinding group = (SlotBinding) item;

            csv.appendKeyValue(3, group.getSlot().getDisplayName());
            for (int offset = 2; offset < columnCount; offset++) {
                
                Column column = getColumnDef(offset);

                Object content = groupValue(group, column);
                
                csv.appendObject(content);
            }

            csv.open();
            return;
        }
        
        // log unknown type

        DebugLog.log(strings[5], item.getClass());
    }
    
    // write the value cells of an entry

    private void writeCsvCells(MindMapNode category, MindMapNode filter, AssetNode level, CsvWriter csv) {

        for (int offset = 2; offset < columnCount; offset++) {
            
            Column colParam = getColumnDef(offset);

            Object content = evaluateEntry(category, filter, level, colParam, null);
            
            csv.appendObject(content);
        }
    }

    // print the report table

    private void writeReport(List<DefaultMutableTreeNode> nodes, PrintWriter stream) {
            
        MarkupWriter page = new MarkupWriter(stream);

        // title

        if (mode == ReportMode.IMPACT) {
            
            page.writeNumbered(1, Strings.caseOf(strings[6], TextStyle2.Sentence));

        } else {
            
            page.writeNumbered(1, Strings.caseOf(strings[4], TextStyle2.Sentence));
        }

        // subtitle

        if (Section.isAbsent(settings)) {
            
            page.writeTagged(2, Strings.caseOf(strings[2], TextStyle2.Sentence));
        } else {
            
            page.writeTagged(2, settings.getFullName());
        }

        // table layout

        page.writeStyleHeader(new PageSize(1.0, 1, columnNames.length - 1, "", strings[0], strings[7]));

        // header row

        page.endRow();
        for (int number = 1; number < columnNames.length; number++) {

            page.writeMarked(columnNames[number]);
        }

        page.endTable();
        for (DefaultMutableTreeNode node : nodes) {
            
            Object item = node.getUserObject();                        
            
            page.endRow();
            
            writeReportRow(page, item);

            page.endTable();
        }
        
        page.beginRow();

        page.beginTable();
    }

    // render one report row, indented by level

    private void writeReportRow(MarkupWriter page, Object object) {

        // check type

        if (object instanceof MindMapNode) {

            MindMapNode category = (MindMapNode) object;
            page.writeAltMarked(page.formatIndex(0 * 2) + category.toString());

            // no values for nodes with children

            if (category.hasChildren()) {

                return;
            }
            
            writeReportCells(page, category, null, null);

        } else if (object instanceof NodePair) {
            
            NodePair direct = (NodePair) object;
            MindMapNode filter = direct.getSecond();

            page.writeAltMarked(page.formatIndex(1 * 2) + filter.toString());

            if (filter.hasChildren()) {

                return;
            }
            
            MindMapNode modal = direct.getFirst();
            writeReportCells(page, modal, filter, null);

        } else if (object instanceof SlotPair) {
            
            SlotPair pair = (SlotPair) object;
            AssetNode primary = pair.getSlot();

            page.writeAltMarked(page.formatIndex(2 * 2) + primary.getDisplayName());
            for (int offset = 2; offset < columnCount; offset++) {
                
                Column column = getColumnDef(offset);

                Object content = rowValue(pair, column);
                
                GroupingPanel.renderValue(page, content);
            }

        } else if (object instanceof ReferencePair) {
            
            ReferencePair link = (ReferencePair) object;
            AssetElement modal = link.getLink();

            page.writeAltMarked(page.formatIndex(2 * 2) + modal.getDisplayName());
            for (int offset = 2; offset < columnCount; offset++) {
                
                Column column = getColumnDef(offset);

                Object content = cellValue(link, column);
                
                GroupingPanel.renderValue(page, content);
            }

        } else if (asDefinition(object) != null) {
            
            Slot pair = asDefinition(object);
            MindMapNode modal = pair.getNode();
            AssetNode primary = pair.getLevel();

            page.writeAltMarked(page.formatIndex(2 * 2) + primary.getDisplayName());
            
            writeReportCells(page, null, modal, primary);
            
        } else if (object instanceof DependencyScope) {
            
            DependencyScope step = (DependencyScope) object;
            Column dim = step.getPort();

            page.writeAltMarked(page.formatIndex(1 * 2) + dim.getCode());
            for (int offset = 2; offset < columnCount; offset++) {
                
                Column column = getColumnDef(offset);

                Object content = stepValue(step, column);
                
                GroupingPanel.renderValue(page, content);
            }

        } else if (object instanceof ScopedMember) {
            
            ScopedMember relative = (ScopedMember) object;
            MindMapNode branch = relative.getMember();

            page.writeAltMarked(page.formatIndex(2 * 2) + branch.toString());

            if (branch.hasChildren()) {

                return;
            }
            
            for (int offset = 2; offset < columnCount; offset++) {
                
                Column column = getColumnDef(offset);

                Object content = treeValue(relative, column);
                
                GroupingPanel.renderValue(page, content);
            }

        } else if (object instanceof SlotBinding) {
            
            SlotBinding group = (SlotBinding) object;
            AssetNode primary = group.getSlot();

            page.writeAltMarked(page.formatIndex(3 * 2) + primary.getDisplayName());
            for (int offset = 2; offset < columnCount; offset++) {
                
                Column column = getColumnDef(offset);

                Object content = groupValue(group, column);
                
                GroupingPanel.renderValue(page, content);
            }

        } else {

            // log unknown type

            DebugLog.log(strings[3], object.getClass());
        }

    }

    // render the value cells of an entry

    private void writeReportCells(MarkupWriter page, MindMapNode modal, MindMapNode filter, AssetNode primary) {

        for (int offset = 2; offset < columnCount; offset++) {
            
            Column colParam = getColumnDef(offset);

            Object content = evaluateEntry(modal, filter, primary, colParam, null);
            
            GroupingPanel.renderValue(page, content);
        }
    }

    // decode the packed string constants

    private static String[] splitInternalStrings() {

        String[] decoded = new String[14];
        int field = 0;

        // first block: first chunk has length 2, key 80

        String key = "";
        int length = key.length();
        char size = '\u0002';
        int mask = 80;
        int inc = -1;
        boolean lastBlock = false;
        while (true) {

            // every further chunk is preceded by its length

            inc++;
            decoded[field++] = decodeChunk(key.substring(inc, inc + size), mask);
            inc += size;
            if (inc < length) {
                size = key.charAt(inc);
                continue;
            }
            if (lastBlock) {
                return decoded;
            }

            // second block: first chunk has length 4, key 127

            lastBlock = true;
            key = "";
            length = key.length();
            size = '\u0004';
            mask = 127;
            inc = -1;
        }
    }

    // xor every character with the block key and a value chosen by its position

    private static String decodeChunk(String chunk, int mask) {

        char[] param = chunk.toCharArray();
        int column = 0;
        do {
            int num;
            switch (column % 7) {
                case 0:
                    num = 92;
                    break;
                case 1:
                    num = 10;
                    break;
                case 2:
                    num = 99;
                    break;
                case 3:
                    num = 21;
                    break;
                case 4:
                    num = 9;
                    break;
                case 5:
                    num = 48;
                    break;
                default:
                    num = 67;
                    break;
            }
            param[column] = (char) (param[column] ^ (mask ^ num));
            column++;
        } while (column < param.length);
        return new String(param).intern();
    }

    static {
        strings = splitInternalStrings();

        int index = 0;

        FIRST_INDEX = index++;

        SECOND_INDEX = index++;
    }
}
