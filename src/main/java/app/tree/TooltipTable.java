/*
 * A JTable that sets tooltips on its renderer components from the owner panel's row model. Column
 * 0 shows a text built from the row's source and root node, and column 1 shows the row's getStatsA
 * text. The format string for column 0 is built once by the static initializer.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class TooltipTable extends JTable {
	final HeaderPanel owner;
	private static final String tooltipFormat;

	TooltipTable(HeaderPanel owner, TableModel model) {
		super(model);
		this.owner = owner;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		// The cast to JComponent gives access to setToolTipText; the tooltip is recomputed every
		// time a cell is rendered.
		JComponent c = (JComponent) super.prepareRenderer(renderer, row, column);
		if (column == 0) {
			// The view row index is passed straight to the owner's model to fetch the row's node.
			PathNode node = HeaderPanel.modelOf(this.owner).getRow(row);
			c.setToolTipText(String.format(tooltipFormat, node.getSource().toString(),
					node.getRootNode().toString()));
		}

		if (column == 1) {
			c.setToolTipText(HeaderPanel.modelOf(this.owner).getRow(row).getStatsA().toString());
		}

		return c;
	}

	static {
		// Decodes the tooltip format with key 76.
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			// The mask cycles through seven values by character position.
			switch (index % 7) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 111;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 43;
					break;
				case 5:
					mask = 18;
					break;
				default:
					mask = 17;
					break;
			}
			// The combined value is applied by XOR to each char, and the result becomes
			// tooltipFormat, which prepareRenderer fills with the two toString values.
			chars[index] = (char) (chars[index] ^ (76 ^ mask));
			++index;
		} while (index < chars.length);

		tooltipFormat = new String(chars).intern();
	}
}
