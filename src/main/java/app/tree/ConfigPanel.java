package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/** The button of the option panel that chooses the sections a report covers. */
class ConfigPanel implements ActionListener {

	private final FilterPanel owner;

	ConfigPanel(FilterPanel owner) {
		this.owner = owner;
	}

	/** The sections to choose from: the one before the first when asked for, and the untagged ones or all. */
	private List<Section> choices() {
		DataSelection access = FilterPanel.accessOf(owner);
		List<Section> all = new ArrayList<Section>();
		if (access.needsPhase0()) {
			all.add(Section.EMPTY);
		}
		for (Section section : FilterPanel.contextOf(owner).getSearch().getSections()) {
			if (!section.hasTags() || access.needsExtra()) {
				all.add(section);
			}
		}
		return all;
	}

	String summaryText() {
		return FilterPanel.describe(FilterPanel.accessOf(owner).phaseSet, choices());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List<Section> all = choices();
		// With nothing to choose, no dialog opens and the button keeps its text.
		if (all.isEmpty()) {
			return;
		}
		DataSelection access = FilterPanel.accessOf(owner);
		ItemTreePanel tree = new ItemTreePanel(all, access.phaseSet);
		// On cancel, phaseSet is left untouched. On OK it is replaced by exactly the checked
		// sections, and the button text is rebuilt from the same choices.
		if (owner.confirm(new SizedScrollPane2(this, tree, tree), Strings.localize("Sections", TextStyle2.Sentence))) {
			access.phaseSet.clear();
			access.phaseSet.addAll(tree.getChecked());
			((AbstractButton) e.getSource()).setText(summaryText());
		}
	}
}
