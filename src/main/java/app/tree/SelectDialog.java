package app.tree;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The questions of the range selection of a tree-table: the section a change is measured from,
 * the one it is measured to, and whether rows that rise, fall, or both are selected.
 */
class SelectDialog extends JPanel {
	private final JComboBox<Section> from;
	private final JComboBox<Section> to;
	/**
	 * Both boxes start checked, so rising and falling rows are both selected.
	 */
	private final JCheckBox ascending = new JCheckBox(Strings.lookup("Rising"), true);
	private final JCheckBox descending = new JCheckBox(Strings.lookup("Falling"), true);

	SelectDialog(DocumentViewer context, List<Section> fromChoices, List<Section> toChoices) {
		super(new GridLayout(0, 2, 5, 5));
		from = new JComboBox<>(fromChoices.toArray(new Section[0]));
		to = new JComboBox<>(toChoices.toArray(new Section[0]));
		// "To" starts at the last choice when there is more than one; "from" stays at its first.
		if (toChoices.size() > 1) {
			to.setSelectedIndex(toChoices.size() - 1);
		}
		add(new JLabel(Strings.lookup("From")));
		add(from);
		add(new JLabel(Strings.lookup("To")));
		add(to);
		add(ascending);
		add(descending);
	}

	Section getFrom() {
		return (Section) from.getSelectedItem();
	}

	Section getTo() {
		return (Section) to.getSelectedItem();
	}

	boolean isAscending() {
		return ascending.isSelected();
	}

	boolean isDescending() {
		return descending.isSelected();
	}
}
