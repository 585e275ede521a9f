/*
 * Builds the panel of a state-export dialog. Two side-by-side lists, holding the viewer's
 * categories and its defined sections, sit above a row with one check box for each ItemState. The
 * getters read the user's current choices each time they are called. When nothing is chosen they
 * return an empty collection unchanged, so the caller must read empty as all.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Asks what a state export writes: the categories and sections (none chosen means all) and the
 * item states to keep (none chosen means all).
 */
public class StateSelectionPanel {
	private final JPanel panel = new JPanel(new BorderLayout());
	private final JList<TreeNode5> treeNodes;
	private final JList<Section> sections;
	/**
	 * A LinkedHashMap keeps the boxes in ItemState declaration order, so getSelectedOptions
	 * returns the ticked states in that order.
	 */
	private final Map<ItemState, JCheckBox> options = new LinkedHashMap<>();

	public StateSelectionPanel(DocumentViewer viewer) {
		// The lists show copies of the categories and sections as they are when the panel is
		// built; later changes do not appear.
		treeNodes = new JList<>(viewer.getPluginList().toArray(new TreeNode5[0]));
		sections = new JList<>(viewer.getSections().getDefined().toArray(new Section[0]));
		JPanel lists = new JPanel(new GridLayout(1, 2));
		lists.add(new JScrollPane(treeNodes));
		lists.add(new JScrollPane(sections));
		panel.add(lists, BorderLayout.CENTER);
		// With zero columns, GridLayout puts every box on one row, whatever the number of states.
		JPanel states = new JPanel(new GridLayout(1, 0));
		for (ItemState state : ItemState.values()) {
			JCheckBox box = new JCheckBox(state.getName());
			options.put(state, box);
			states.add(box);
		}
		panel.add(states, BorderLayout.SOUTH);
	}

	public JComponent getComponent() {
		return panel;
	}

	public List<TreeNode5> getSelectedTreeNodes() {
		// Returned as a new list, so the caller may change it without affecting the JList.
		return new ArrayList<>(treeNodes.getSelectedValuesList());
	}

	public List<Section> getSelectedSections() {
		return new ArrayList<>(sections.getSelectedValuesList());
	}

	/** The item states ticked. */
	public Set<ItemState> getSelectedOptions() {
		// Insertion order follows the options map.
		Set<ItemState> chosen = new LinkedHashSet<>();
		for (Map.Entry<ItemState, JCheckBox> e : options.entrySet()) {
			if (e.getValue().isSelected()) {
				chosen.add(e.getKey());
			}
		}
		return chosen;
	}
}
