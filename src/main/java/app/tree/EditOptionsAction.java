package app.tree;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Entry of the tree-table window's edit menu that chooses the series whose choices the table shows. */
class EditOptionsAction extends AbstractAction {
	private final MainFrame3 frame;

	EditOptionsAction(MainFrame3 frame) {
		Strings.localize(this, "Series");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SeriesList series = MainFrame3.getProject(frame).getTimer();
		List<SeriesItem> items = series.getItems();
		if (items.isEmpty())
			return;
		Object chosen = JOptionPane.showInputDialog(MainFrame3.getFrame(frame), null, Strings.lookup("Series"),
				JOptionPane.PLAIN_MESSAGE, null, items.toArray(), series.getSelectedItem());
		if (chosen == null)
			return;
		series.selectItem((SeriesItem) chosen);
		MainFrame3.getTableModel(frame).fireTableDataChanged();
	}
}
