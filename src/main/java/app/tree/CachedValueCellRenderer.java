/*
 * Renders a numeric table cell whose background marks the row type and whose text comes from a
 * cached value. For each cell, colorFor looks up the column, then the row's category or else its
 * slot. Category rows with children are gray. Leaf category rows are green and show a merged value
 * fetched through valueFor. Slot rows take the alternating stripe color and show their own value.
 * valueFor keeps values per category and column index and drops them all once the grid's timestamp
 * passes the time the cache was last reset.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renders cell values per category row and column, caching the values of
 * category rows by category and column key.
 */
class CachedValueCellRenderer extends JLabel implements
		TableCellRenderer {

	CachedValueCellRenderer(DocumentViewer app, Columns grid1) {
		decimals = app.getStatus().count();
		valueProvider = app.getPrinter();
		grid = grid1;
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean selected, boolean focused, int row, int column) {

		// The one label is reused for every cell, so old text is cleared before colorFor, which
		// may set new text as a side effect.
		setText("");
		setBackground(colorFor(row, column));
		if (selected)
			setBackground(table.getSelectionBackground());
		return this;
	}

	private Color colorFor(int row, int column) {
		Column statFilter1 = grid
				.getColumn(column);
		if (statFilter1 == null)
			return Strings.colors[row & 1];
		else {
			MindMapNode category = grid.getCategory(row);
			if (category != null) {
				if (category.hasChildren())
					return Color.LIGHT_GRAY;
				Bounds statValue = valueFor(category, statFilter1);
				if (statValue != null)
					setText(Slot.formatValue(statValue, decimals));
				return Color.GREEN;
			} else {
				Slot slot2 = grid.getSlot(row);
				if (slot2 != null) {
					Bounds statValue = slot2
							.getValue(statFilter1);
					if (statValue != null) {
						String text = Slot.formatValue(
								statValue, decimals);
						// A value that formats to "0" stays blank, so slot rows show only nonzero
						// entries.
						if (!text.equals("0"))
							setText(text);
					}
					return Strings.colors[row & 1];
				}
			}
		}
		// Reached when the row has neither a category nor a slot.
		return Color.LIGHT_GRAY;
	}

	private Bounds valueFor(MindMapNode category,
			Column statFilter) {
		// cacheTime starts at Long.MIN_VALUE, so the first call always clears. Later, a grid
		// timestamp newer than the Clock.now() of the last reset clears again.
		if (cacheTime < grid.getTimestamp()) {
			valueCache.clear();
			cacheTime = Clock.now();
		}
		Map<Integer, Bounds> catCache = valueCache.get(category);
		if (catCache == null) {
			catCache = new HashMap<Integer, Bounds>();
			valueCache.put(category, catCache);
		}
		// A null stored value is fetched again on every call, so only non-null merged values are
		// effectively reused.
		if (catCache.get(statFilter.getIndex()) == null)
			catCache.put(statFilter.getIndex(),
					valueProvider.getMergedValue(category, statFilter));
		return catCache.get(statFilter.getIndex());
	}

	/**
	 * Digit count passed to Slot.formatValue, read once from the status when the renderer is
	 * built.
	 */
	private final int decimals;

	private final TileCache valueProvider;

	private final Columns grid;

	private final Map<MindMapNode, Map<Integer, Bounds>> valueCache = new HashMap<MindMapNode, Map<Integer, Bounds>>();

	private long cacheTime = Long.MIN_VALUE;
}
