/*
 * Renders cells of a FlatTreeTableModel table, where only leaf rows show a value for their column
 * and rows with children or no entry are blanked in the empty color. In flat mode the stored value
 * is shown as it is; otherwise it is compared with the node's raw value and the larger is shown,
 * with aquamarine marking cells where the raw value wins. Selection colors, then the
 * NodeFilterIndex's current node and listed cells, override that. Any exception is reported in an
 * error dialog and the cell shows a fixed text instead.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

class TableValueRenderer extends JLabel implements TableCellRenderer {

    private final TableColumnModel columnModel;

    /**
     * Source of the current node and filter and of the listed node and column pairs; consulted for
     * every leaf cell.
     */
    private final NodeFilterIndex selection;

    TableValueRenderer(TableColumnModel columnModel, NodeFilterIndex selection) {

        this.columnModel = columnModel;

        this.selection = selection;

        setOpaque(true);

        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Layout and repaint requests are ignored, because the table only borrows this label to paint
     * each cell and these calls would do needless work.
     */
    @Override
    public void invalidate() {
    }

    @Override
    public void validate() {
    }

    @Override
    public void revalidate() {
    }

    @Override
    public void repaint(long time, int left, int top, int width, int height) {
    }

    @Override
    public void repaint(Rectangle rectangle) {
    }

    @Override
    public void repaint() {
    }

    static final Color aquamarine = new Color(127, 255, 212);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object obj,
                                boolean selected, boolean hasFocus, int row, int column) {

        // Row parity picks the stripe: even rows use rowColors[0], odd rows rowColors[1].
        setBackground(Strings.rowColors[row & 1]);

        setForeground(Color.BLACK);

        try {

            FlatTreeTableModel model = (FlatTreeTableModel) table.getModel();

            MindMapNode node = model.getEntryAt(row);

            if ((node != null) && !node.hasChildren()) {

                Column current = model.getColumnAt(column);

                Measure stored = node.getStyle(current).getValue();

                if (model.isFlatMode()) {

                    setText(stored.toString());
                }
                else {

                    Measure calculated = node.getRawStyle(current);

                    // An empty stored value defers to the raw value, and aquamarine appears only
                    // when that raw value is not empty.
                    if (Measure.isEmpty(stored)) {

                        if (Measure.isEmpty(calculated)) {

                            setText(calculated.toString());
                        }
                        else {

                            setBackground(aquamarine);

                            setText(calculated.toString());
                        }
                    }
                    else if (Measure.toDouble(stored) >= Measure.toDouble(calculated)) {

                        setText(stored.toString());
                    }
                    else {

                        setBackground(aquamarine);

                        setText(calculated.toString());
                    }
                }

                if (selected) {

                    setBackground(table.getSelectionBackground());

                    setForeground(table.getSelectionForeground());
                }

                // The filter colors come after selection, so they override it; blue marks the
                // exact current node and filter column.
                if (selection.getCurrentNode() != null) {

                    if ((selection.getCurrentNode() == node) && (selection.getCurrentFilter() == current)) {

                        setBackground(Color.BLUE);

                        setForeground(Color.BLACK);
                    }
                    else if (selection.isListed(node, current)) {

                        setBackground(Color.DARK_GRAY);

                        setForeground(Color.WHITE);
                    }
                }
            }
            else {

                setBackground(Strings.emptyColor);

                setText(null);
            }
        }
        catch (Exception exception) {

            // Colors set before the failure stay in place, apart from the selection background
            // below.
            MessageDialogs.showError(texts[0], exception);

            setText(texts[1]);

            if (selected) {

                setBackground(table.getSelectionBackground());
            }
        }

        return this;
    }

    private static final String[] texts;
    static {
        String[] buffer = new String[2];
        int index = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\n';
        int offset = -1;

        // each chunk after the first is preceded by its length
        while (true) {
            // Offset starts at -1 so this step lands on 0 for the first chunk and skips the length
            // character for later ones: a first chunk of 10 fills 0–9, the next length sits at 10
            // and its text starts at 11.
            offset++;
            buffer[index++] = decode(packed.substring(offset, offset + chunkLength));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }

        texts = buffer;
    }

    // XOR-decodes a stored string with a fixed key and a seven-step cycle
    private static String decode(String encoded) {

        char[] chars = encoded.toCharArray();
        int position = 0;

        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 8;
                    break;
            }
            // Position 7 wraps back to the mask of position 0.
            chars[position] = (char) (chars[position] ^ (71 ^ mask));
            position++;
        } while (position < chars.length);

        return new String(chars).intern();
    }


}
