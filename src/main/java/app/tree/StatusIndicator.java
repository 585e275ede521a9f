package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Legend of the rating colors, shown in a window's toolbar when the project's values are rated:
 * one swatch for each level of the palette, lowest first.
 */
class StatusIndicator extends JLabel implements Icon {
    private static final int SWATCH = 12;

    StatusIndicator(JFrame frame) {
        // The label is its own icon, painting the palette swatches.
        setIcon(this);
        setToolTipText(frame.getTitle());
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        for (int i = 0; i < Rating2.paletteSize(); i++) {
            g.setColor(Rating2.colorAt(i));
            // Swatches sit side by side from x, lowest palette index on the left; with 5 colors
            // the icon is 60 pixels wide.
            g.fillRect(x + i * SWATCH, y, SWATCH, SWATCH);
            g.setColor(Color.GRAY);
            // The border is drawn one pixel smaller because drawRect covers width plus one pixel.
            g.drawRect(x + i * SWATCH, y, SWATCH - 1, SWATCH - 1);
        }
    }

    @Override
    public int getIconWidth() {
        return Rating2.paletteSize() * SWATCH;
    }

    @Override
    public int getIconHeight() {
        return SWATCH;
    }
}
