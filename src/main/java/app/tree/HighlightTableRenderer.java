/*
 * Paints table cells as centered opaque labels whose background marks column state, looked up
 * through the owning TreeTablePanel3's table model and document. Each call starts from light gray,
 * and later checks override earlier ones: a selected section gives red, a focused section gives
 * green, and a series listed in the status bar gives the series highlight color. The cell text is
 * the value's string form. Property change events are forwarded for one stored property name only,
 * which cuts the event traffic of a renderer reused for every cell.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class HighlightTableRenderer extends JLabel implements TableCellRenderer {

    final TreeTablePanel3 owner;

    HighlightTableRenderer(TreeTablePanel3 owner) {

        super();

        this.owner = owner;

        setOpaque(true);

        setHorizontalAlignment(SwingConstants.CENTER);

        setBorder(Theme.getBorder());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object object,
                                boolean selected, boolean hasFocus, int row, int column) {

        Strings[] buffers = AbstractViewPanel.getBuffers();

        setBackground(Color.LIGHT_GRAY);

        // Section and series lookups take model indexes, so a column the user has dragged to a new
        // position still maps to its own data.
        column = table.convertColumnIndexToModel(column);

        Section section = TreeTablePanel3.getTableModel(owner).getSectionAt(column);

        sectionColors:
        if (section != null) {

            if (section == TreeTablePanel3.getTableModel(owner).getSelectedSection()) {

                setBackground(Color.RED);

                // With no buffers, leaving the block keeps red; otherwise a section that is both
                // selected and focused ends up green.
                if (buffers == null) {

                    break sectionColors;
                }
            }

            if (section == TreeTablePanel3.getTableModel(owner).getFocusedSection()) {

                setBackground(Color.GREEN);
            }
        }

        SeriesItem series = TreeTablePanel3.getTableModel(owner).getSeriesAt(column);

        // Checked last, so a highlighted series outranks both section colors.
        if ((series != null) && TreeTablePanel3.getDocument(owner).getStatusBar().contains(series)) {

            setBackground(SeriesItem.highlightColor);
        }

        if (object == null) {

            setText("");
        }
        else {

            setText(object.toString());
        }

        return this;
    }

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {

        // Every other property name is dropped here rather than notifying listeners.
        if (propertyName.equals(HighlightTableRenderer.propertyName)) {

            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    private static final String propertyName;
    static {
        propertyName = decode("");
    }

    // XOR-decodes a stored string with a fixed key and a seven-step cycle
    private static String decode(String encoded) {

        char[] chars = encoded.toCharArray();
        int position = 0;

        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 3;
                    break;
            }
            // Position 8 uses the same mask as position 1, since 8 % 7 is 1.
            chars[position] = (char) (chars[position] ^ (23 ^ mask));
            position++;
        } while (position < chars.length);

        return new String(chars).intern();
    }


}
