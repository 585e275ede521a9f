package app.tree;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * The colours, font, cell border and row height that the program's tables, trees and cell
 * renderers share. {@link #apply()} reads them again from the current look and feel.
 */
class Theme {

	/** Space around a cell's text, in pixels. */
	private static final int CELL_PADDING = 2;

	/** Smallest row height, large enough for a 16 pixel icon. */
	private static final int MIN_ROW_HEIGHT = 18;

	private static Color background;
	private static Color foreground;
	private static Color panelBackground;
	private static Font font;

	static {
		// Runs when the class is loaded, so every getter has a value before its first use.
		apply();
	}

	/** Reads the colours and the font of the current look and feel. */
	static void apply() {
		// Each key falls back to a fixed value when the look and feel does not define it.
		background = color("Table.background", Color.white);
		foreground = color("Table.foreground", Color.black);
		// This must come after the table background, which is its fallback.
		panelBackground = color("Panel.background", background);
		Font tableFont = UIManager.getFont("Table.font");
		font = tableFont != null ? tableFont : new Font(Font.DIALOG, Font.PLAIN, 12);
	}

	private static Color color(String key, Color fallback) {
		Color value = UIManager.getColor(key);
		return value != null ? value : fallback;
	}

	static Color getBackground() {
		return background;
	}

	static Color background() {
		return getBackground();
	}

	static Color backgroundColor() {
		return getBackground();
	}

	static Color getForeground() {
		return foreground;
	}

	static Color foreground() {
		return getForeground();
	}

	static Color foregroundColor() {
		return getForeground();
	}

	static Color getTextColor() {
		return getForeground();
	}

	static Color getPanelBackground() {
		return panelBackground;
	}

	static Font getFont() {
		return font;
	}

	static Font getDefaultFont() {
		return getFont();
	}

	/** A new empty border that keeps a cell's text off the grid lines. */
	static Border createCellBorder() {
		// Integer halving gives 1 pixel at the top and bottom and 2 pixels at the left and right.
		return BorderFactory.createEmptyBorder(CELL_PADDING / 2, CELL_PADDING, CELL_PADDING / 2, CELL_PADDING);
	}

	static Border cellBorder() {
		return createCellBorder();
	}

	static Border getBorder() {
		return createCellBorder();
	}

	static int getRowMinHeight() {
		return MIN_ROW_HEIGHT;
	}

	/** The height of a row of text in the current font, padded, and never below the minimum. */
	static int getRowHeight() {
		// For example, a 12-point font gives 12 + 6 = 18, the minimum; a 16-point font gives 22.
		return Math.max(MIN_ROW_HEIGHT, font.getSize() + 3 * CELL_PADDING);
	}

	static int rowHeight() {
		return getRowHeight();
	}
}
