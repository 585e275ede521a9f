/*
 * Builds small JTrees whose nodes wrap toggle buttons, expands every row, and sends synthetic
 * clicks straight to a click handler, then checks which buttons are selected or enabled. The first
 * test drives ToggleTreeNodeHandler through an entry with a plain header row and two radio
 * choices. The second drives ToggleTreeHandler on a section whose choice starts disabled. Trees
 * must be built through expanded before click is used, since click reads the bounds of rows that
 * only exist once their parents are open.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/** The mapping trees of the change applier: a click on an entry turns it and its choices on or off. */
class ChangeApplierMappingTest {

	private static void click(JTree tree, MouseAdapter handler, int row) {
		// A negative row stands for a click off the tree: the point lands at (-48, -48), outside
		// every row; otherwise the point sits 2 pixels inside the row's top-left corner.
		Rectangle r = row < 0 ? new Rectangle(-50, -50, 1, 1) : tree.getRowBounds(row);
		// The handler is called directly with a click count of 1, so no event queue or visible
		// window is needed.
		handler.mouseClicked(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false));
	}

	private static JTree expanded(DefaultMutableTreeNode root) {
		JTree tree = new JTree(root);
		tree.setSize(400, 400);
		// getRowCount is read again on each pass, so rows revealed by one expansion are expanded
		// too; here that gives root 0, entry 1, header 2, "x" 3 and "y" 4.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		return tree;
	}

	@Test
	void entryMappingClickTurnsTheEntryAndItsChoicesOff() {
		JCheckBox entry = new JCheckBox("a", true);
		JRadioButton first = new JRadioButton("x", true);
		JRadioButton second = new JRadioButton("y");
		DefaultMutableTreeNode entryNode = new DefaultMutableTreeNode(new SimpleToggleNode(0, null, entry));
		entryNode.add(new DefaultMutableTreeNode("header"));
		entryNode.add(new DefaultMutableTreeNode(new SimpleToggleNode(2, null, first)));
		entryNode.add(new DefaultMutableTreeNode(new SimpleToggleNode(2, null, second)));
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		root.add(entryNode);
		JTree tree = expanded(root);
		ToggleTreeNodeHandler handler = new ToggleTreeNodeHandler(tree);

		// Row 1 is the entry, which starts selected: one click turns it off and disables both
		// choices.
		click(tree, handler, 1);
		assertFalse(entry.isSelected());
		assertFalse(first.isEnabled());
		assertFalse(second.isEnabled());

		// Row 4 is choice "y"; picking it leaves the entry off.
		click(tree, handler, 4);
		assertTrue(second.isSelected());
		assertFalse(entry.isSelected());

		// A click off the tree, then one on the header row, whose node holds a plain String,
		// leaves the entry off.
		click(tree, handler, -1);
		click(tree, handler, 2);
		assertFalse(entry.isSelected());

		// A second click on the entry turns it back on and enables both choices again.
		click(tree, handler, 1);
		assertTrue(entry.isSelected());
		assertTrue(first.isEnabled() && second.isEnabled());
	}

	@Test
	void sectionMappingClickEnablesTheChoicesWithTheSection() {
		JToggleButton section = new JCheckBox("s", false);
		JToggleButton choice = new JRadioButton("t");
		choice.setEnabled(false);
		DefaultMutableTreeNode sectionNode = new DefaultMutableTreeNode(new ToggleNode(null, 0, null, section));
		sectionNode.add(new DefaultMutableTreeNode("header"));
		sectionNode.add(new DefaultMutableTreeNode(new ToggleNode(null, 2, null, choice)));
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		root.add(sectionNode);
		JTree tree = expanded(root);

		// Row 1 is the section, which starts unselected: the click selects it and enables its
		// disabled choice.
		click(tree, new ToggleTreeHandler(null, tree), 1);
		assertTrue(section.isSelected());
		assertTrue(choice.isEnabled());
	}
}
