/*
 * Renders each node of the owning GroupTree as a label whose visibility state shows how much of
 * the owner's selection set covers it. The DocumentViewer root is measured against all items, an
 * EntryRegistry group against its members, and a Resource against itself. Other nodes, and any
 * failure, fall back to a plain text label. Both labels are built once and reused for every cell.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class NodeCellRenderer2 implements TreeCellRenderer {

	final GroupTree owner;

	private final JLabel leafLabel;
	private final IconLabel panelLabel;

	NodeCellRenderer2(GroupTree owner) {
		this.owner = owner;
		this.leafLabel = new JLabel();
		this.leafLabel.setOpaque(true);
		this.leafLabel.setBackground(Theme.background());
		this.leafLabel.setForeground(Theme.foreground());
		this.panelLabel = new IconLabel();
		this.panelLabel.setOpaque(true);
		this.panelLabel.setBackground(Theme.background());
		this.panelLabel.setForeground(Theme.foreground());
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		this.owner.setBackground(Color.WHITE);
		// The shared labels are restyled on each call, because the label returned last time still
		// holds another cell's colors.
		this.styleSelection(this.panelLabel, selected);
		this.styleSelection(this.leafLabel, selected);

		try {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object obj = node.getUserObject();

			if (obj instanceof DocumentViewer) {
				String text = value.toString();

				return renderState(rootState(), text);
			} else {
				if (obj instanceof EntryRegistry) {
					EntryRegistry group = (EntryRegistry) obj;

					return this.renderState(nodeState(group), value.toString());
				}

				if (obj instanceof Resource) {
					Resource resource = (Resource) obj;

					return renderState(itemState(resource),
							value.toString());
				}
			}
		} catch (Exception error) {
			// A value that is not a DefaultMutableTreeNode, or any exception from the state
			// lookups, ends here, and the cell is drawn as the plain leaf label.
			DebugLog.passThrough(error);
		}

		this.leafLabel.setText(value.toString());
		return this.leafLabel;
	}

	private void styleSelection(JComponent component, boolean selected) {

		Strings[] flags = TreeNode5.getFlags();
		// Blue with white text applies only when the cell is selected and the flags from
		// TreeNode5.getFlags() are null; otherwise execution falls through to white with dark gray
		// text.
		if (selected) {
			component.setBackground(Color.blue);
			component.setForeground(Color.white);
			if (flags == null)
				return;
		}

		component.setBackground(Color.white);
		component.setForeground(Color.darkGray);
	}

	Component renderState(Visibility state, String text) {
		this.panelLabel.setVisibility(state);
		this.panelLabel.setText(text);
		return this.panelLabel;
	}

	/**
	 * Root state is N when nothing is selected, Y when every item is selected and H otherwise;
	 * items {a,b,c} with selection {a} gives H.
	 */
	Visibility rootState() {
		return GroupTree.selectionOf(this.owner).isEmpty() ? Visibility.N
				: (GroupTree.selectionOf(this.owner).containsAll(
						GroupTree.itemsOf(this.owner)) ? Visibility.Y
						: Visibility.H);
	}

	@SuppressWarnings("unchecked")
	private Visibility nodeState(EntryRegistry group) {
		Collection<Resource> members = (Collection<Resource>) GroupTree.groupsOf(this.owner).get(group);
		// A group with no members yields N; otherwise all selected gives Y, none gives N and
		// partial gives H, e.g. members {a,b} with selection {a,c} gives H.
		if (members.isEmpty()) {
			return Visibility.N;
		} else {
			return GroupTree.selectionOf(this.owner).containsAll(members) ? Visibility.Y
					: (Collections.disjoint(GroupTree.selectionOf(this.owner),
							members) ? Visibility.N : Visibility.H);
		}
	}

	private Visibility itemState(Resource resource) {
		return GroupTree.selectionOf(this.owner).contains(resource) ? Visibility.Y
				: Visibility.N;
	}
}
