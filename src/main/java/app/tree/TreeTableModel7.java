/*
 * Adapts a JTree into a table model: each table row is a displayed tree row, and the columns are
 * four fixed ones (key, title, the tree itself, first non-empty description) followed by one per
 * plugin node from the viewer. Cells are computed on demand. The row's tree path gives its user
 * object, and for plugin columns the matching Evaluator computes the value against the timer's
 * selected item. The same cell logic feeds the CSV export, while reload and reset move through the
 * shared undo history and refresh the table. Header texts come from the labels array filled by the
 * static initializer.
 */
package app.tree;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel7 extends AbstractTableModel  {
    /**
     * Titulos das colunas
     */
    private final String[] headers;

    /**
     * Maps each plugin column's node to the Evaluator for its cells; columnKey supplies the lookup
     * key.
     */
    private Map<TreeNode5, Evaluator> extractors;

    /**
     * Plugin nodes in display order; table column i (i ≥ 4) shows element i − 4.
     */
    private final List<TreeNode5> columns;

    private JTree tree;

    private UndoHistory controller;

    private final DocumentViewer source;




    TreeTableModel7(JTree tree , Map<TreeNode5, Evaluator> extractor, DocumentViewer source) {
        super();

        this.tree = tree ;
        this.extractors = extractor ;
        this.columns = source.getPluginList();
        this.controller = source.getContext().getUndoHistory();
        this.source = source ;
        // Columns 0–3 take labels 0, 3, 1, 2 in that order; label 4 is used as the log message in
        // getValueAt.
        this.headers = new String[4 + columns.size()];
        this.headers[0] = Strings.get(labels[0]);
        this.headers[1] = Strings.get(labels[3]);
        this.headers[2] = Strings.get(labels[1]);
        this.headers[3] = Strings.get(labels[2]);

        // With two plugins, headers has six slots and slot 4 takes columns.get(0).getName().
        for (int i = 4; i < headers.length; i++)
            this.headers[i] = this.columnKey(i).getName();
    }



    @Override
    public int getColumnCount() {
        return 4 + columns.size();
    }


    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // A JTable picks renderers by this class, so column 2 is drawn by whatever renderer is
        // registered for JTree.
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return JTree.class;
            case 3:
                return String.class;
            default:
                return Answer.class;
        }
    }


    @Override
    public String getColumnName(int columnIndex) {

        if(columnIndex < 4)
            return headers[columnIndex];
        else
            return this.columnKey(columnIndex).getName();
    }



    @Override
    public int getRowCount() {
        // JTree counts only displayed rows, so expanding or collapsing nodes changes the table's
        // row count; table and tree share row indices.
        return tree.getRowCount();
    }


    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object userObject = userObjectAt(rowIndex);
        try {
            // A user object that is not an Item, including null, falls through to defaultValue,
            // and so does any exception from the cell computation after it is logged.
            if (userObject instanceof Item)
                return cellValue((Item) userObject, columnIndex);

        } catch (Exception e) {
            AppLog.logDetails(e,labels[4], null, userObject);
        }
        return defaultValue(columnIndex);
    }


    private Object cellValue(Item node, int columnIndex) {
        switch (columnIndex){
            case 0: return node.getKey();

            case 1: return node.getTitle();

            case 2: return tree;

            case 3: return firstNonEmptyValue(node);

            default:
                // Uses the item the evaluator's timer has selected at read time, so the same row
                // can read differently once that selection changes.
                Evaluator extractor = extractors.get(columnKey(columnIndex));
                return extractor.evaluate(node , extractor.getModel().getTimer().getSelectedItem());
            }

    }


    /**
     * Chamado por cellValue
     */
    private String firstNonEmptyValue(Item node) {
        // Scans evaluators in the map's iteration order; with no evaluators or only empty
        // descriptions the result is "".
        for (Evaluator evaluator : extractors.values()) {
            String description = evaluator.describe(node);
            if (!description.isEmpty())
                return description;
        }
        return "";
    }


    /**
     * Chamado por getValueAt
     */
    private Object defaultValue(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return tree;
            case 3:
                return "";
            default:
                return null;
        }

    }


    public TreeNode5 columnKey(int col) {
        try {
            // Any failure gives null: col 2 asks for index −2 and gets null, and col 5 gets the
            // second plugin node.
            return columns.get(col - 4);
        } catch (Exception e) {
            return null;
        }
    }

    public Object userObjectAt(int rowIndex) {
        // getPathForRow returns null for a row outside the displayed range, passed on here as a
        // null user object.
        TreePath path = tree.getPathForRow(rowIndex);
        if (path == null)
            return null;
        // Assumes DefaultMutableTreeNode nodes; any other node type throws ClassCastException.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        return node.getUserObject();
    }



    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        TreeNode5 key = columnKey(columnIndex);
        // Columns 0–3 have no plugin node and are ignored; for plugin columns the value is not
        // stored, only a full refresh is fired.
        if (key == null)
            return;
    

        fireTableDataChanged();
    }

    /**
     * Steps the shared undo history back one step, while reset steps it forward; both then tell
     * listeners that all data may have changed.
     */
    public void reload() {
        controller.undo();
        fireTableDataChanged();
    }

    public void reset() {
        controller.redo();
        fireTableDataChanged();
    }


    private void writeTable(PrintWriter writer) {

        try {
            // open() is called after the header cells and again after each data row's cells.
            CsvWriter csv = new CsvWriter(writer, source);
            int cc = getColumnCount();

            // Put header
            for (int c = 0; c < cc; c++) {
                try {
                    csv.appendString(getColumnName(c));
                } catch (Exception e1) {
                    throw wrap(e1);
                }
            }
            csv.open();


            for (int r = 0, rowCount = tree.getRowCount(); r < rowCount; r++) {

                Object userObject = null;
                // An exception anywhere in a row skips the rest of that row and its open() call;
                // cells already appended are not withdrawn.
                try {
                    userObject = userObjectAt(r);
                    Item node = (Item) userObject;

                    for (int c = 0; c < cc; c++) {

                        if (c == 2) {
                            // A root row has a path count of 1, so it is written with depth 0, and
                            // its children with 1.
                            int depth = tree.getPathForRow(r).getPathCount();
                            try {
                                csv.appendKeyValue(depth - 1, userObject.toString());
                                continue;
                            } catch (Exception e) {
                                throw wrap(e);
                            }
                        }

                        if (c == 3) {

                            try {
                                csv.appendObject(cellValue(node, c));
                                continue;
                            } catch (Exception e) {
                                throw wrap(e);
                            }

                        }
                        // Columns 0, 1 and the plugin columns take this route. A String fails the
                        // Answer cast and is written as a plain object, and a null value also ends
                        // as an object after label() throws. YES becomes an empty cell, and any
                        // other answer is written as its label.
                        Object value = cellValue(node, c);
                        try {
                            Answer answer = (Answer) value;
                            if (answer == Answer.YES)
                                csv.appendString("");
                            else {
                                try {
                                    csv.appendString(answer.label());
                                } catch (Exception e2) {
                                    throw wrap(e2);
                                }
                            }
                        } catch (Exception e) {
                            csv.appendObject(value);
                        }
                    }
                    csv.open();

                } catch (Exception ignore) {

                }

            }
        } catch (Throwable throwable) {
            // The original throwable leaves unchanged, with checked exceptions passing out without
            // a throws clause.
            throw rethrow(throwable);
        }

    }


    public void exportTable(PrintWriter writer, boolean arg) {
        if (arg) writeTable(writer);
    }


    public void load(Reader reader) {

    }


  


    public Evaluator extractorAt(int col) {
        TreeNode5 key = this.columnKey(col);
        // For columns 0–3 the lookup key is null.
        return extractors.get(key);
    }

    /** The evaluation of the program in the column, as the cell renderer asks for it. */
    public Evaluator getColumnNode(int col) {
        return extractorAt(col);
    }

    public Object getRowKey(int row) {
        return userObjectAt(row);
    }

    /**
     * <p>
     * Limpa os caches de todos os extratores e atualiza a tabela
     * </p>
     *
     * @see Evaluator#clearCaches()
     */
    void resetValues() {
        for (Evaluator columnEvaluator : extractors.values())
            columnEvaluator.clearCaches();
        fireTableDataChanged();
    }

    private static final String[] labels;

    // Decodifica os textos mascarados dos rotulos
    static {
        // Walks each packed string as consecutive segments: the first length comes from
        // firstLengths, and each later length is read from the character right after the previous
        // segment.
        String[] decoded = new String[5];
        int count = 0;
        String[] packed = {"", ""};
        int[] firstLengths = {6, 15};
        int[] seeds = {75, 93};
        for (int part = 0; part < packed.length; part++) {
            String data = packed[part];
            int length = firstLengths[part];
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = data.substring(pos, pos + length).toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 80;
                            break;
                        case 1:
                            mask = 74;
                            break;
                        case 2:
                            mask = 80;
                            break;
                        case 3:
                            mask = 107;
                            break;
                        case 4:
                            mask = 121;
                            break;
                        case 5:
                            mask = 71;
                            break;
                        default:
                            mask = 88;
                            break;
                    }
                    // Each character is XORed with the part's seed combined with a mask that
                    // cycles through seven values by position in the segment.
                    chars[i] = (char) (chars[i] ^ (seeds[part] ^ mask));
                    i++;
                } while (i < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += length;
                if (pos >= data.length())
                    break;
                length = data.charAt(pos);
            }
        }
        labels = decoded;
    }

    /**
     * Returns the exception unchanged, and callers throw it into the enclosing catch.
     */
    private static Exception wrap(Exception e) {
        return e;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // Erasure makes the cast a no-op, so any Throwable is thrown as is; the RuntimeException
        // return type only lets callers write throw rethrow(t).
        throw (T) t;
    }

}
