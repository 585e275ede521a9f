package app.tree;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows a series in the entry list window: its title, its mark (filled when it is the project's chosen one) and its note as tooltip. */
@SuppressWarnings("serial")
class EntryCellRenderer extends DefaultListCellRenderer {

	private final DocumentViewer owner;

	EntryCellRenderer(DocumentViewer owner) {
		this.owner = owner;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
			boolean focused) {
		// The super call sets the colours for selection and focus; values that are not series keep
		// its default text.
		super.getListCellRendererComponent(list, value, index, selected, focused);
		if (value instanceof SeriesItem) {
			SeriesItem item = (SeriesItem) value;
			setText(item.getLabel());
			// Filled or not depending on whether the project's timer has this series selected.
			setIcon(item.getIcon(owner.getTimer().isSelected(item)));
			setToolTipText(item.getDescription());
		}
		return this;
	}
}
