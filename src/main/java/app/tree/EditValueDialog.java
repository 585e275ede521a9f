package app.tree;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel the table window shows to change the cost of a slot: the known values to pick
 * from, or one typed in.
 */
class EditValueDialog extends JPanel {
	private final JComboBox<Object> field = new JComboBox<Object>();

	EditValueDialog(DocumentViewer context, Slot slot) {
		super(new FlowLayout(FlowLayout.LEFT));
		for (Object value : Magnitude.getCells(context.getStatus().getMode()))
			field.addItem(value);
		// Editable, so the user can type a value that is not among the known ones.
		field.setEditable(true);
		// A slot without a cost starts with an empty field.
		field.setSelectedItem(slot.getCost() == null ? "" : slot.getCost().getName());
		add(new JLabel(Strings.lookup("Value") + ":"));
		add(field);
	}

	/** The value picked or typed; unknown when nothing is. */
	Magnitude getResult() {
		Object picked = field.getSelectedItem();
		Magnitude value = picked == null ? null : Magnitude.parse(picked.toString().trim());
		// When nothing is selected or parse gives null, the result is UNKNOWN, so callers never
		// get null.
		return value == null ? Magnitude.UNKNOWN : value;
	}
}
