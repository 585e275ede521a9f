package app.tree;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Default decoration for different associated object types in the selector tree.
 */
class NodeRenderer implements TreeCellRenderer {
	private final JLabel plainLabel;
	private final IconLabel styledLabel;
	final ItemSelectionTree owner;

	NodeRenderer(ItemSelectionTree tree) {
		owner = tree;
		plainLabel = new JLabel();
		plainLabel.setOpaque(true);
		plainLabel.setBackground(Theme.getBackground());
		plainLabel.setForeground(Theme.getForeground());
		styledLabel = new IconLabel();
		styledLabel.setOpaque(true);
		styledLabel.setBackground(Theme.getBackground());
		styledLabel.setForeground(Theme.getForeground());
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		Object payload;

		try {
			payload = ((DefaultMutableTreeNode) value).getUserObject();
			if (payload instanceof Topic) {
				Visibility st= aggregateState();
				return styleLabel(st, value.toString());
			}

			if (payload instanceof TreeNode4) {
				TreeNode4 item= (TreeNode4) payload;
				Visibility st= stateOf(item);
				return styleLabel(st, item.toString());
			}
		} catch (Exception ne) {
			DebugLog.passThrough(ne);
		}
		plainLabel.setText(value.toString());
		return plainLabel;
	}

	private Component styleLabel(Visibility state, String title) {
		styledLabel.setVisibility(state);
		styledLabel.setText(title);
		return styledLabel;
	}

	/**
	 * Returns
	 * Visibility.N if no item of the root is in state Y or H,
	 * Visibility.Y if all items are in state Y,
	 * Visibility.H otherwise.
	 */
	private Visibility aggregateState() {
		Topic cr= ItemSelectionTree.getRoot(owner);

		List<TreeNode4> pf = cr.getItems();
		int result= 0;
		int n= 0;
		Visibility st;

		for (TreeNode4 ch: pf) {
			st = stateOf(ch);
			if (st== Visibility.H) {
				n++;
			}
			if (st==Visibility.Y) {
				result++;
			}
		}
		if (n== 0&& result== 0)
			return Visibility.N;

		if (result== pf.size())
			return Visibility.Y;

		st =  Visibility.H;

		return st;
	}

	private Visibility stateOf(TreeNode4 c) {
		Visibility result= (Visibility) ItemSelectionTree.getIconCache(owner).get(c);

		if (result== null) {
			result= computeState(c);
			ItemSelectionTree.getIconCache(owner).put(c, result);
		}

		return result;
	}

	/**
	 * Returns
	 * <pre>
	 * Visibility.Y if the clause is selected,
	 * Visibility.N if it is not expandable,
	 * else the aggregate of its children: N if none is in state Y or H,
	 * Y if all are in state Y, H otherwise.
	 * </pre>
	 */
	private Visibility computeState(TreeNode4 A) {
		int result = 0;
		int n=0;
		Visibility st;

		if (ItemSelectionTree.getSelectedSet(owner).contains(A))
			return Visibility.Y;

		if (!A.isExpandable())
			return Visibility.N;

		// Composite: combine the states of the children.
		List<TreeNode4> items = A.getChildren();
		for (TreeNode4 ch: items) {
			st = stateOf(ch);

			if (st== Visibility.H) {
				n++;
			}
			if (st==Visibility.Y) {
				result++;
			}
		}
		if (n== 0&& result== 0)
			return Visibility.N;

		if (result== items.size())
			return Visibility.Y;

		st =  Visibility.H;

		return st;
	}

}
