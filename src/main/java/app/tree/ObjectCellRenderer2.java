/*
 * Shows a Rating centred in a table cell, using the rating's colour as the background and its
 * toString as the text. Each row first gets an alternating stripe colour, and a null value turns
 * light gray with no text. The static block decodes a two-entry message table. Entry 0 is the only
 * property name firePropertyChange passes on, and entry 1 is the log format used when a cell value
 * is not a Rating.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class ObjectCellRenderer2 extends JLabel
        implements TableCellRenderer {

    /**
     * Index 0 is the property name checked in firePropertyChange, and index 1 is the format passed
     * to DebugLog.log.
     */
    private static final String[] messages;
    static {
        // Decode the packed string table; each part's length follows the previous part.
        String[] sa = new String[2];
        int cnt = 0;

        String str = "";
        int end = "".length();

        // The initial jump is the first part's length, and i starts at -1 so the first increment
        // lands on index 0. After each part, i moves past it, and the char found there gives the
        // next length. For example, a 4-char part fills 0 to 3, index 4 holds the next length, and
        // the next part starts at 5. The loop ends when i reaches the string length.
        char jump = 0x4;
        int i = -1;
        while(true) {
            i++;
            char[] chars = str.substring(i, i + jump).toCharArray();

            // This fixed key is XORed with a mask that cycles every seven positions.
            char key = 15;
            int j = 0;
            do {
                byte mask;
                switch(j % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 75;
                }

                chars[j] = (char)(chars[j] ^ key ^ mask);
                j++;
            } while(j < chars.length);
            sa[cnt++] = new String(chars).intern();

            if((i += jump) >= end) {
                break;
            }
            jump = str.charAt(i);
        }

        messages = sa;
    }

    public ObjectCellRenderer2() {
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    // This is the only method defined by TableCellRenderer.
    // We just reconfigure the JLabel each time we're called.

    public Component getTableCellRendererComponent(
            JTable table,
            Object value,   // value to display
            boolean isSelected,
            boolean cellHasFocus,   // does the cell have focus
            int row,   // row number
            int column)  // column number
    {
        String[] strings = WindowLayout.getStrings();

        // row&1 picks stripe 0 for even rows and stripe 1 for odd rows.
        setBackground(Strings.rowBackgrounds[row&1]);
        if(value == null) {
            setBackground(Color.LIGHT_GRAY);
            setText(null);
            // The early return happens only when getStrings returns non-null. Otherwise a null
            // value continues past this block.
            if(strings != null) {
                return this;
            }
        }

        // Logs the simple class name of a value that is not a Rating, using messages[1], before
        // the cast below.
        if(!(value instanceof Rating)) DebugLog.log(messages[1], (Object) value.getClass().getSimpleName());

        Rating ratingData = (Rating)value;

        // The rating's own colour and text replace the striped background.
        setBackground(ratingData.getColor());
        setText(ratingData.toString());
        return this;
    }

    // Validation and repaint requests are ignored.
    public void invalidate() {
    }

    public void validate() {
    }

    public void revalidate() {
    }

    public void repaint(long tm, int x, int y, int width, int height) {
    }

    public void repaint(Rectangle rect) {
    }

    public void repaint() {
    }

    protected void firePropertyChange(String propertyName, Object oldValue,
            Object newValue) {
        if(propertyName.equals(messages[0])) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    // Boolean property changes are never fired.
    public void firePropertyChange(String propertyName,
            boolean oldValue, boolean newValue) {
    }
}
