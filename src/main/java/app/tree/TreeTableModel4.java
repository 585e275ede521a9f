/*
 * Shows the visible rows of a JTree as table rows, adding a checkbox column, the tree column and
 * one value column per search field reported by the context. Each cell value is read from the row
 * node's TreeNodeData. Leaf-like kinds resolve a card or style directly. Any other node combines
 * its children's values recursively and caches the result on the node. The constructor fixes the
 * columns and, in mode two, a grand total that later serves as a divisor. Export writes the
 * selected rows, together with the rows above them, as XML, text markup or CSV.
 */
package app.tree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Adapts a {@link JTree} for display as a {@link javax.swing.JTable}
 * so that additional columns can be added for the attributes.
 */
class TreeTableModel4 extends AbstractTableModel implements DataModel2 {

    private final DocumentViewer context;
    private final ReportMode mode;
    private final int columnCount;
    private final Section[] columns; // the attributes corresponding to the columnNames
    private final String[] columnNames;
    public final String[] columnKeys;
    private final JTree tree;
    private final Set<DefaultMutableTreeNode> selected;
    private final Column measureColumn;
    private final Resources2 resolver;
    /**
     * Stays 0 unless the context is in mode two when the model is built, because only then does
     * the constructor add up the root nodes.
     */
    private double total; // sum over the root nodes that are not deleted

    /**
     * The panel's selected-node set is kept by reference, not copied, so the checkbox column and
     * export always see the panel's current selection.
     */
    TreeTableModel4(GroupingPanel panel, ReportMode mode, Column measure) {
        context = panel.getStore();
        this.mode = mode;
        resolver = context.getRenderer();
        measureColumn = measure;
        tree = panel.getTree();
        selected = panel.getSelectedNodes();
        if (context.isModeTwo()) {
            for (MindMapNode node : context.getRegistry().getRootNodes()) {
                if (!node.isDeleted()) {
                    Measure value = node.getStyle(measureColumn).resolveValue();
                    total += Measure.toDouble(value);
                }
            }
        }

        List<Section> fields = context.getSearch().getFields();
        // The first three columns (checkbox, tree and column 2) get no Section. Example: two
        // fields give 5 columns, with the fields at indices 3 and 4 and their names and keys in
        // the same slots.
        columnCount = 3 + fields.size();
        columns = new Section[columnCount];
        columnNames = new String[columnCount];
        columnNames[1] = Strings.localize(labels[9]);
        columnNames[2] = Strings.localize(labels[0]);
        columnKeys = new String[columnCount];
        int index = 3;
        for (Section binding : fields) {
            columns[index] = binding;
            columnNames[index] = binding.getName();
            columnKeys[index] = binding.getValue();
            index++;
        }
    }

    /**
     * Returns null for a row outside the tree's visible range, since getPathForRow has no path
     * there.
     */
    public DefaultMutableTreeNode getNode(int row) {
        TreePath path = tree.getPathForRow(row);
        if (path == null) return null;
        return (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    // the stored user object of a tree node is a TreeNodeData
    @Override
    public Object valueAt(int row) {
        return getNode(row).getUserObject();
    }

    Section getColumn(int column) {
        return columns[column];
    }

    @Override
    public int getColumnCount() {
        return columnCount;
	}
    
    @Override
    public Class getColumnClass(int column) {
        if (column == 0) return Boolean.class; // checkbox to select
        if (column == 1) return JTree.class; // special function to show the tree
        // Columns 2 and up hold Strings in IMPACT mode or mode two, and ColorScale values
        // otherwise.
        return (mode == ReportMode.IMPACT
                || context.isModeTwo())
                    ? String.class
                    : ColorScale.class;
	}
    
    @Override
    public String getColumnName(int column) {
		return columnNames[column];
	}

    @Override
	public int getRowCount() {
		return tree.getRowCount();
	}

	@Override
	public Object getValueAt(int row, int column) {
        // Column 1 returns null because the tree column is drawn by its own renderer, not from a
        // cell value.
        if (column == 1) return null;
        DefaultMutableTreeNode node = getNode(row);
        if (column == 0) {
            return selected.contains(node);
        }
        // For column 2 this Section is null, so computeCell receives a null field.
        Section field = getColumn(column);
        // Stops before computeCell when the row has no path, which would otherwise hand a null
        // node to it.
        if (tree.getPathForRow(row) == null) return null;
		return computeCell(node, field);
    }

    // the actual reading of data from the tree node happens here
    private Object computeCell(DefaultMutableTreeNode child, Section field) {
        try {
            TreeNodeData data = (TreeNodeData) child.getUserObject();
            if (data.kind == EntryKind.AZ) {
                Slot link = data.getThreatLink();
                return rowValue(link, field);
            }
            if (data.kind == EntryKind.AV) {
                AttributeBinding link = data.getAttributeValue();
                return groupValue(link, measureColumn, field);
            }
            if (data.kind == EntryKind.AVT) {
                AttributeBinding link = data.getAttributeValue();
                return groupValue(link, measureColumn, field);
            }
            // The cache key is the measure column together with the field, so each column is
            // cached separately per node.
            Object value = data.getAttribute(measureColumn, field);
            if (value != null) {
                return value; // value cached as tree attribute
            }

            Object children = null; // combined value of the child nodes
            Enumeration enumeration = child.children();
            while (enumeration.hasMoreElements()) {
                DefaultMutableTreeNode sub = (DefaultMutableTreeNode) enumeration.nextElement();
                Object addend = computeCell(sub, field);
                children = addValues(children, addend);
            }
            // store the combined value as tree attribute
            return data.setAttribute(measureColumn, field, zeroIfNull(children));
            
        } catch (Exception ex) {
            // Any failure is logged twice and the cell shows null rather than breaking table
            // painting.
            DebugLog.logException(ex);
            AppLog.logException(ex, labels[6]);
            return null;
        }
    }
    
    /**
     * Replaces a missing value with an empty one.
     */
    private Object zeroIfNull(Object value) {
        if (value != null) return value;
        // In mode one the empty value follows the column class: Measure.EMPTY for IMPACT, and
        // ColorScale.NONE otherwise.
        if (context.isModeOne()) {
            return mode == ReportMode.IMPACT
                    ? Measure.EMPTY
                    : ColorScale.NONE;
        }
        return Measure.EMPTY;
    }

    /**
     * Combines two child values, where null means no value yet. In mode one it keeps the maximum.
     * Otherwise it adds the two numbers, for example 2.0 and 3.0 give Measure.cachedOf(5.0).
     */
    private Object addValues(Object total, Object addend) {
        try {
            if (total == null) return addend;
            if (addend == null) return total;
            if (context.isModeOne()) {
                return (mode == ReportMode.IMPACT)
                        ? Measure.max(context, (Measure) total, (Measure) addend)
                        : ColorScale.maxOf((ColorScale) total, (ColorScale) addend);
            }
            double sum = ((Measure) total).getValue();
            double other = ((Measure) addend).getValue();
            // When one side is 0 the other raw double is returned as is, skipping the cachedOf
            // lookup.
            if (sum == 0) return other;
            if (other == 0) return sum;
            return Measure.cachedOf(context, sum + other);
        } catch (Exception ex) {
            // When a cast fails, such as a mismatched value type, the running total is kept and
            // the addend is dropped.
            return total;
        }
    }

    /**
     * This returns a resolved measure or scale.
     */
    private Object rowValue(Slot node, Section field) {
        // The value depends on the mode. IMPACT gives the card total as a share of the grand
        // total, mode one gives the card's rate, and anything else gives the bonus as a share.
        MindMapNode owner = node.getNode();
        Card grid = resolver.resolveCard(node, measureColumn);
        if (grid == null) return null;
        if (mode == ReportMode.IMPACT) {
            Measure amount = grid.totalWith(field);
            return percentOfGrand(owner, amount);
        }
        if (context.isModeOne()) {
            return grid.rate(field);
        }
        Measure amount = grid.bonusWith(field);
        return percentOfFiltered(owner, amount);
    }

    /**
     * This returns a resolved measure or scale.
     */
    private Object groupValue(AttributeBinding node, Column measure, Section field) {
        Action type = node.getTemplate();
        // A binding whose template has an asset node resolves a Card through the renderer. Any
        // other binding uses its own ResolvedStyle entry. Both branches then take the same
        // three-way mode choice as rowValue.
        if (type.getAssetNode() != null) {
            Card grid = resolver.resolveCard(node, measure);
            if (grid == null) return null;
            if (mode == ReportMode.IMPACT) {
                Measure amount = grid.totalWith(field);
                MindMapNode owner = node.getOwner();
                return percentOfGrand(owner, amount);
            }
            if (context.isModeOne()) {
                return grid.rate(field);
            }
            Measure amount = grid.bonusWith(field);
            MindMapNode owner = node.getOwner();
            return percentOfFiltered(owner, amount);
        }
        ResolvedStyle grid = node.getEntry(measure);
        if (grid == null) return null;
        MindMapNode owner = node.getOwner();
        if (mode == ReportMode.IMPACT) {
            Measure amount = grid.totalWith(field);
            return percentOfGrand(owner, amount);
        }
        if (context.isModeOne()) {
            return grid.rate(field);
        }
        Measure amount = grid.bonusWith(field);
        return percentOfFiltered(owner, amount);
    }

    /**
     * A missing or zero amount shows as a blank cell. In mode one, or when the status is unlocked,
     * the absolute amount is returned. Otherwise the amount becomes a fraction, for example 25
     * against an enclosing value of 200 gives FixedMeasure(0.125).
     */
    private Object percentOfGrand(MindMapNode owner, Measure amount) {
        if (amount == null || amount.getValue() == 0) {
            return null; // avoid showing a zero
        }
        if (context.isModeOne() || context.getStatus().isUnlocked()) {
            return amount;
        }
        // A null owner is measured against the grand total collected in the constructor.
        if (owner == null) {
            return new FixedMeasure(amount.getValue() / total);
        }
        if (owner.hasChildren()) return null; // not for nodes with children
        Measure enclosing = owner.getRawStyle(measureColumn);
        return new FixedMeasure(amount.getValue() / Measure.toDouble(enclosing));
    }

    /**
     * Works like percentOfGrand, except that mode one does not return the absolute amount; only
     * the unlocked status does.
     */
    private Object percentOfFiltered(MindMapNode owner, Measure amount) {
        if (amount == null || amount.getValue() == 0) {
            return null; // avoid showing a zero
        }
        if (context.getStatus().isUnlocked()) {
            return amount;
        }
        if (owner == null) {
            return new FixedMeasure(amount.getValue() / total);
        }
        if (owner.hasChildren()) return null; // not for nodes with children
        Measure enclosing = owner.getRawStyle(measureColumn);
        return new FixedMeasure(amount.getValue() / Measure.toDouble(enclosing));
    }
    
    /**
     * When the file name matches the XML label, the whole model is written through XmlModelIo and
     * the row selection is ignored. Otherwise the rows are chosen first, then written as text or
     * CSV depending on the name.
     */
    void export(String filename, File file) throws FileNotFoundException, UnsupportedEncodingException {
        if (filename.equals(labels[1])) {
            CompactXmlWriter wx = new CompactXmlWriter(file, labels[3], context);
            XmlModelIo.writeMatrix((DocumentWriter3) wx, context, (Iterable) null, (List) null);
            wx.finish();
            return;
        }
        PrintWriter out = new CharsetPrintWriter(file, labels[8]);
        BitSet selection = new BitSet();
        // With no checkbox ticked every visible row is exported. Otherwise each ticked row is
        // marked together with the rows above it through selectWithParents.
        if (selected.isEmpty()) {
            int limit = tree.getRowCount();
            for (int row = 0; row < limit; row++) {
                selection.set(row); // nothing selected: export every row
            }
        }
        else { // include only lines with a selected checkbox or parent
            int limit = tree.getRowCount();
            for (int row = 0; row < limit; row++) {
                selectWithParents(selection, row);
            }
        }
        if (filename.equals(labels[10])) {
            writeText(selection, out);
        }
        else {
            writeCsv(selection, out);
        }
        out.close();
    }

    /**
     * Starting from a ticked row, this marks the row and then walks upward. Rows at the same level
     * are passed over. The first shallower row is marked and becomes the new starting level. The
     * walk stops at a deeper row or past row 0. Example: root(0), X(1), Y(2) with Y ticked marks
     * rows 2, 1 and 0.
     */
    private void selectWithParents(BitSet selection, int row) {
        DefaultMutableTreeNode child = getNode(row);
        if (selected.contains(child)) {
            for (;;) {
                selection.set(row);
                int level = child.getLevel();
                int rowLevel;
                do {
                    row--;
                    if (row < 0) return;
                    child = getNode(row);
                    rowLevel = child.getLevel();
                    if (rowLevel > level) return;
                } while (rowLevel >= level);
            }
        }
    }

    /**
     * The header skips column 0, so the checkbox column is never exported.
     */
    private void writeCsv(BitSet selection, PrintWriter out) {
        CsvWriter csv = new CsvWriter(out, context);
        for (int col = 1; col < columnNames.length; col++) {
            csv.appendString(columnNames[col]);
        }
        csv.open();
        int limit = tree.getRowCount();
        // Rows are written in display order, only for bits set in the selection.
        for (int row = 0; row < limit; row++) {
            if (selection.get(row)) {
                writeCsvRow(row, csv);
            }
        }
    }

    private void writeCsvRow(int row, CsvWriter csv) {
        DefaultMutableTreeNode cell = getNode(row);
        TreeNodeData data = (TreeNodeData) cell.getUserObject();
        // The tree column is written as the node's depth plus its label. The value columns then go
        // through getValueAt, so they match the cached values shown on screen.
        csv.appendKeyValue(cell.getLevel(), data.toString());
        for (int col = 2; col < columnNames.length; col++) {
            csv.appendObject(getValueAt(row, col));
        }
        csv.open();
    }

    private void writeText(BitSet selection, PrintWriter out) {
        MarkupWriter markup = new MarkupWriter(out);
        // The heading label depends on the mode, followed by the measure column's title.
        if (mode == ReportMode.IMPACT) {
            markup.writeNumbered(1, Strings.applyCase(labels[4], TextStyle2.Sentence));
        }
        else {
            markup.writeNumbered(1, Strings.applyCase(labels[7], TextStyle2.Sentence));
        }
        markup.writeTagged(2, measureColumn.getTitle());
        // The column count passed to the style header leaves out the checkbox column.
        PageSize props = new PageSize(1.0, 1, columnNames.length - 1, "", labels[5], labels[2]);
        markup.writeStyleHeader(props);
        markup.endRow();
        for (int col = 1; col < columnNames.length; col++) {
            markup.writeMarked(columnNames[col]);
        }
        markup.endTable();
        int limit = tree.getRowCount();
        for (int row = 0; row < limit; row++) {
            if (selection.get(row)) {
                writeTextRow(row, markup);
            }
        }
        // These calls follow the last row and complete the markup written above.
        markup.beginRow();
        markup.beginTable();
    }

    private void writeTextRow(int row, MarkupWriter markup) {
        DefaultMutableTreeNode cell = getNode(row);
        TreeNodeData user = (TreeNodeData) cell.getUserObject();
        markup.endRow();
        // The indent is twice the node's depth, for example level 3 gives formatIndex(6).
        markup.writeAltMarked(markup.formatIndex(cell.getLevel() * 2) + user.toString());
        for (int col = 2; col < columnNames.length; col++) {
            GroupingPanel.renderValue(markup, getValueAt(row, col));
        }
        markup.endTable();
    }

    /**
     * Filled once by the static block below. The eleven entries are read by index for localized
     * headings, export formats, encoding and the log message.
     */
    private static final String[] labels;
    static {
        String[] decoded = new String[11];
        int labelIndex = 0;
        int checksum = 14;
        boolean secondLoad = false;
        String load = "";
        int loadLen = load.length();
        int span = 9, index = -1; {
            // Each chunk is copied into a char array, and every character is XORed with the
            // checksum XOR a key chosen by its position modulo 7. The character after a chunk
            // gives the length of the next chunk. Once the first load is used up, a second load is
            // read with its own checksum and starting span.
            while (true) {
                String key = load.substring(++index, index + span);
                char[] ciphertext = key.toCharArray();
                int plain, i = -1;
                while (++i < ciphertext.length) {
                    int secret = switch(i % 7) {default: yield  118; case 3: yield 63; case 5: yield  59; case 0: yield  96; case 4: yield 119; case 1: yield 115; case 2: yield  2;
                    };
                    plain = ciphertext[i] ^ (checksum ^ secret);
                    ciphertext[i] = (char) plain;
                }
                decoded[labelIndex++] = new String(ciphertext).intern();
                index += span;
                if (index < loadLen) {
                    span = load.charAt(index);
                }
                else if (!secondLoad) {
                    load = ""; loadLen = load.length(); span = 5;
                    index = -1; checksum = 104; secondLoad = true;
                }
                else {
                    break;
                }
            }
        }
        labels = decoded;
    }
}
