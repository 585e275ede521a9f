package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** The button of the option panel that chooses the project's series a report reads. */
class GroupPanel implements ActionListener {

	private final FilterPanel owner;
	private final AbstractButton button;

	/** The button shows the chosen series; without one, the button that was pressed does. */
	GroupPanel(FilterPanel owner, AbstractButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DocumentViewer context = FilterPanel.contextOf(owner);
		RootTreePanel tree = new RootTreePanel(context);
		// Only a confirmed dialog changes the series and the button.
		if (owner.confirm(new SizedScrollPane4(this, tree, tree), Strings.localize("Series", TextStyle2.Sentence))) {
			SeriesList series = context.getTimer();
			series.selectItem(tree.getSelected());
			// Without a given button, the event's source must be an AbstractButton.
			AbstractButton shown = button != null ? button : (AbstractButton) e.getSource();
			shown.setText(series.getSelectedItem().getLabel());
		}
	}
}
