package app.tree;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The questions of the search for weak rows of a tree-table: the section to look in, the level
 * a row's outcome must stay under, and how deep an item may be left vague — from depth 3 on, a
 * binding of the project decides instead which items count.
 */
class SearchDialog extends JPanel {
	/** The depth from which a binding stands in for the vagueness of the items. */
	static final int BINDING_DEPTH = 3;

	private final JComboBox<Section> section;
	private final JComboBox<Score> threshold = new JComboBox<>(Score.MATURITY_05);
	/**
	 * Depth runs from 1 to 5 in steps of 1 and starts at 1.
	 */
	private final JSpinner depth = new JSpinner(new SpinnerNumberModel(1, 1, 5, 1));
	private final JComboBox<String> binding;

	SearchDialog(DocumentViewer project, Section selected) {
		super(new GridLayout(0, 2, 5, 5));
		section = new JComboBox<>(project.getSearch().getSections().toArray(new Section[0]));
		if (selected != null) {
			// In a non-editable combo box, an item not in the list is ignored, and the first
			// section stays selected.
			section.setSelectedItem(selected);
		}
		threshold.setSelectedItem(Score.L3);
		List<String> names = new ArrayList<>();
		for (BindingModel b : project.getNetwork().getEntries()) {
			names.add(b.getName());
		}
		// With no bindings the box is empty, and getBindingName returns null.
		binding = new JComboBox<>(names.toArray(new String[0]));
		// Off at first, since the depth starts at 1, below BINDING_DEPTH. The listener keeps it in
		// step afterwards.
		binding.setEnabled(false);
		depth.addChangeListener(e -> binding.setEnabled(getDepth() >= BINDING_DEPTH));
		add(new JLabel(Strings.lookup("Section")));
		add(section);
		add(new JLabel(Strings.lookup("Below level")));
		add(threshold);
		add(new JLabel(Strings.lookup("Depth")));
		add(depth);
		add(new JLabel(Strings.lookup("Binding")));
		add(binding);
	}

	Section getSection() {
		return (Section) section.getSelectedItem();
	}

	Score getThreshold() {
		return (Score) threshold.getSelectedItem();
	}

	int getDepth() {
		return (Integer) depth.getValue();
	}

	String getBindingName() {
		// Returns the name even while the box is disabled, so callers check the depth too.
		return (String) binding.getSelectedItem();
	}
}
