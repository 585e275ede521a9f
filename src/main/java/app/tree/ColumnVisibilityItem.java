/*
 * Menu action whose stored job opens an OK/Cancel dialog with one check box per column of the
 * table's column model, then applies the choices. A column counts as shown only when its maximum
 * width is above zero.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import javax.swing.AbstractAction;

/** Menu entry that lets the user choose which columns of a table are shown. */
class ColumnVisibilityItem extends AbstractAction {
	private final Runnable job;

	ColumnVisibilityItem(Object view, JTable table) {
		// The lambda captures the table, so the columns are read each time the entry is used, not
		// when it is built.
		this("Columns", () -> choose(table));
	}

	private ColumnVisibilityItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}

	/** Asks which columns to show; a hidden column keeps its place with no width. */
	static void choose(JTable table) {
		TableColumnModel columns = table.getColumnModel();
		JPanel panel = new JPanel(new GridLayout(0, 1));
		List<JCheckBox> boxes = new ArrayList<>();
		for (int i = 0; i < columns.getColumnCount(); i++) {
			TableColumn c = columns.getColumn(i);
			JCheckBox box = new JCheckBox(String.valueOf(c.getHeaderValue()), c.getMaxWidth() > 0);
			boxes.add(box);
			panel.add(box);
		}
		if (JOptionPane.showConfirmDialog(table, panel, Strings.lookup("Columns"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		for (int i = 0; i < boxes.size(); i++)
			show(columns.getColumn(i), boxes.get(i).isSelected());
	}

	static void show(TableColumn c, boolean shown) {
		// A column already in the chosen state is left alone, so a shown column keeps its current
		// width.
		if (shown == c.getMaxWidth() > 0)
			return;
		c.setMinWidth(0);
		c.setMaxWidth(shown ? Integer.MAX_VALUE : 0);
		// A column shown again starts at a preferred width of 75, because its width before hiding
		// is not kept.
		c.setPreferredWidth(shown ? 75 : 0);
	}
}
