/*
 * Renders a centered, bordered cell whose background shows which section of the owning panel's
 * rule set the column belongs to. The view column is converted to a model index and its section is
 * looked up. That section is compared by identity with the rule set's default section (red) and
 * alternate section (green); any other or missing section leaves the cell gray. The rule set is
 * reached only through the static TreeTablePanel.getRuleSet and is fetched again for each
 * comparison.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class RuleCellRenderer extends JLabel implements
		TableCellRenderer {

	final TreeTablePanel owner;

	RuleCellRenderer(TreeTablePanel ruleSource) {

		owner = ruleSource;
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorder(Theme.cellBorder());
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean selected, boolean focused, int row, int column) {

		Strings[] flags = TreeNode4.getFlags();
		setBackground(Color.LIGHT_GRAY);
		// Sections are looked up by model column, so reordered views still color the right
		// columns.
		int modelColumn = table.convertColumnIndexToModel(column);
		Section section = TreeTablePanel.getRuleSet(owner)
				.getSection(modelColumn);
		if (section != null) {
			if (section == TreeTablePanel.getRuleSet(owner)
					.getDefaultSection())
				setBackground(Color.RED);
			// Both tests run in turn, so if the default and alternate sections are the same object
			// the cell ends green.
			if (section == TreeTablePanel.getRuleSet(owner)
					.getAlternateSection())
				setBackground(Color.GREEN);
		}
		if (value == null) {
			setText("");
			// When TreeNode4.getFlags() is non-null, a null value leaves the cell blank.
			if (flags != null)
				return this;
		}
		setText(value.toString());

		return this;
	}

	/**
	 * No-op layout and repaint calls keep per-cell setup of the shared label cheap.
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
		// Only the change named PROPERTY_NAME reaches listeners.
		if (propertyName.equals(PROPERTY_NAME))
			super.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Boolean property changes are dropped.
	 */
	public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
	}

	private static final String PROPERTY_NAME;

	static {
		// PROPERTY_NAME comes from XORing each character with a fixed value and a mask chosen by
		// the index modulo 7, interned afterwards.
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 110;
				break;
			case 1:
				mask = 23;
				break;
			case 2:
				mask = 14;
				break;
			case 3:
				mask = 48;
				break;
			case 4:
				mask = 46;
				break;
			case 5:
				mask = 108;
				break;
			default:
				mask = 105;
				break;
			}
			chars[index] = (char) (chars[index] ^ (14 ^ mask));
			index++;
		} while (index < chars.length);
		PROPERTY_NAME = new String(chars).intern();
	}

}
