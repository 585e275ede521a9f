/*
 * Paints a table cell with a background colour only and sets no text. Each row first gets one of
 * two alternating backgrounds. A Color value, or a ColoredValue's color, then replaces that
 * background unless it is the Color.WHITE instance itself. One shared label is reconfigured on
 * every call. The static block decodes the single property name that firePropertyChange still
 * passes on.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ColorCellRenderer2 extends JLabel
        implements TableCellRenderer {

    /**
     * Name of the one property whose Object-valued change events still reach listeners. It is set
     * once in the static block.
     */
    private static final String allowedProperty;

    static {
        // Decode the property name; at least one character is always decoded.
        char[] chars = "".toCharArray();
        // Each character is XORed with this fixed key and with a mask picked by its position
        // modulo seven, so positions 0 and 7 share a mask.
        char key = 98;

        int i = 0;
        do {
            byte mask;
            switch(i % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 106;
            }

            chars[i] = (char)(chars[i] ^ key ^ mask);
            i++;
        } while(i < chars.length);

        allowedProperty = (new String(chars)).intern();
    }

    public ColorCellRenderer2() {
        // JLabel is transparent by default, so without this call the background colours set below
        // would not be painted.
        setOpaque(true);
    }

    // This is the only method defined by TableCellRenderer.
    // We just reconfigure the JLabel each time we're called.

    public Component getTableCellRendererComponent(
            JTable table,
            Object value,   // value to display
            boolean isSelected,
            boolean cellHasFocus,   // does the cell have focus
            int row,   // row number
            int column)   // column number
    {
        // row&1 alternates the base colour, so row 4 gives index 0 and row 5 gives index 1. It is
        // set before the null check so that empty cells still get the stripe.
        setBackground(Strings.rowBackgrounds[row&1]);

        if(value == null) {
            return this;
        }

        if(value instanceof Color) {
            Color color = (Color)value;
            // This is an identity comparison. Only the Color.WHITE constant keeps the striped
            // background, and an equal white made elsewhere still replaces it.
            if(color != Color.WHITE) {
                setBackground(color);
            }
        }

        if(value instanceof ColoredValue) {
            Color color = ((ColoredValue)value).color;
            if(color != Color.WHITE) {
                setBackground(color);
            }
        }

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
        // Every other Object-valued property change is dropped here.
        if(propertyName.equals(allowedProperty)) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    // Boolean property changes are never fired.
    public void firePropertyChange(String propertyName,
            boolean oldValue, boolean newValue) {
    }
}
