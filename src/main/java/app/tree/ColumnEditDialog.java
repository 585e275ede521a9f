package app.tree;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The panel the table window shows to change a slot's value in one column: a whole number is
 * a weight, another number an amount, and an empty field takes the value away.
 */
class ColumnEditDialog extends JPanel {
	private final DocumentViewer context;
	private final JTextField field = new JTextField(10);

	ColumnEditDialog(DocumentViewer context, Slot slot, Column column) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.context = context;
		Object value = slot.getValue(column);
		field.setText(value == null ? "" : value.toString());
		add(new JLabel(column.getName() + ":"));
		add(field);
	}

	/** The value typed; no value for an empty field or one that is not a number. */
	Bounds getResult() {
		return parse(context, field.getText());
	}

	static Bounds parse(DocumentViewer context, String text) {
		// Surrounding spaces are ignored, so "  5 " is read as 5.
		String value = text.trim();
		if (value.isEmpty())
			return Bounds.NONE;
		try {
			// Whole numbers are tried first, so "5" is a weight and "5.0" an amount. "2147483648"
			// is too big for an int and becomes an amount.
			return Bounds.of(Integer.parseInt(value));
		} catch (NumberFormatException notWhole) {
			try {
				// Double.parseDouble also takes forms such as "1e3", "NaN" and "Infinity".
				return new Bounds(Measure.cachedOf(context, Double.parseDouble(value)));
			} catch (NumberFormatException notNumber) {
				return Bounds.NONE;
			}
		}
	}
}
