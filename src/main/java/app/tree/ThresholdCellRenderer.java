/*
 * Renders a cell as striped text, then recolors it by a ratio taken from the table model. The
 * model must be a SortableRowTableModel: its row gives a PathNode, its column gives a Section, and
 * the node's ratio for that section picks a heat color. Any exception while reaching the model or
 * computing the ratio is caught and logged, which leaves the stripe color. Layout and repaint
 * calls are no-ops. Property changes are forwarded only for the first entry of MESSAGES, which a
 * static block fills when the class loads.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell and colors it by the ratio of the row's node for the
 * column's section.
 */
class ThresholdCellRenderer extends JLabel implements TableCellRenderer {

	ThresholdCellRenderer() {
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(final JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {

		int flag = ControlFlags.checkFlag();
		// Stripe color by row parity; colorByRatio may replace it below.
		setBackground(Strings.colors[row & 1]);
		if (value == null)
			setText(null);
		if (value != null || flag == 0)
			setText(value.toString());
		// Casting a model of another type throws ClassCastException, which the catch below handles
		// like any other failure.
		try {
			@SuppressWarnings("rawtypes")
			SortableRowTableModel model = (SortableRowTableModel) table
					.getModel();
			PathNode node = model.getRow(row);
			Section section = model.getColumn(column);
			colorByRatio(node, section);
		} catch (Exception e) {
			// Logs two entries of MESSAGES and keeps the background already set.
			DebugLog.log(MESSAGES[1], (Object) MESSAGES[2]);
		}
		return this;
	}

	private void colorByRatio(PathNode node, Section section) {
		int flag = ControlFlags.checkFlag();
		// Nodes without a step keep the stripe color.
		if (node.getStep() == null)
			return;
		double ratio = node.getRatio(section);
		// Bands are strict lower bounds checked from the highest down. With a nonzero checkFlag()
		// each band returns at once: 3.0 gives red, 1.5 orange, 0.75 yellow and 0.3 green, while
		// 0.25 or lower (including exactly 0.25) falls through to cyan.
		if (ratio > 2) {
			setBackground(Color.RED);
			if (flag != 0)
				return;
		}
		if (ratio > 1) {
			setBackground(Color.ORANGE);
			if (flag != 0)
				return;
		}
		if (ratio > 0.5) {
			setBackground(Color.YELLOW);
			if (flag != 0)
				return;
		}
		if (ratio > 0.25) {
			setBackground(Color.GREEN);
			if (flag != 0)
				return;
		}
		setBackground(Color.CYAN);
	}

	/**
	 * No-ops, so the reused label queues no layout or paint work per cell.
	 */
	public void invalidate() {
	}

	public void validate() {
	}

	public void revalidate() {
	}

	public void repaint(long tm, int x, int y, int width, int height) {
	}

	public void repaint(Rectangle r) {
	}

	public void repaint() {
	}

	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		// Only the change named by MESSAGES[0] reaches listeners.
		if (propertyName.equals(MESSAGES[0]))
			super.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Boolean property changes are dropped.
	 */
	public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
	}

	private static final String[] MESSAGES;

	// Segments follow each other, each after the first is preceded by a
	// character holding its length; the first segment has length 4.
	static {
		// Three decoded entries are filled in order; MESSAGES uses indexes 0 to 2.
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int segmentLength = 4;
		int start = -1;
		while (true) {
			// Moves start from -1 to 0 on the first pass, and on later passes steps past the
			// length character.
			start++;
			char[] chars = packed.substring(start, start + segmentLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 72;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 101;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 67;
					break;
				}
				// Each character is XORed with a fixed value combined with a mask chosen by its
				// index modulo 7.
				chars[index] = (char) (chars[index] ^ (82 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// Decoding stops once a segment ends at or past packedLength; otherwise the next
			// character gives the next segment's length.
			if ((start += segmentLength) >= packedLength)
				break;
			segmentLength = packed.charAt(start);
		}
		MESSAGES = decoded;
	}
}
