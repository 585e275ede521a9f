package app.tree;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;

/** Row menu entry that moves the row one place up among its siblings. */
class MoveUpItem extends AbstractAction {
	private final Runnable job;

	MoveUpItem(TableMouseHandler3 h) {
		this("MoveUp", () -> move(h, -1));
	}

	private MoveUpItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}

	/** Moves the pressed node by the step among its parent's children, when the panel may change it. */
	static void move(TableMouseHandler3 h, int step) {
		TreeItem row = TableMouseHandler3.getValue(h);
		// Only TreeNode4 rows move. Other rows and read-only panels are ignored.
		if (!(row instanceof TreeNode4) || TreeTablePanel2.isReadOnly(h.owner))
			return;
		TreeNode4 node = (TreeNode4) row;
		TreeNode4 parent = node.getParent();
		if (parent == null)
			return;
		// Swaps a copy and hands the new order to onChildrenChanged rather than touching the
		// parent's list.
		List<TreeNode4> order = new ArrayList<>(parent.getChildren());
		int from = order.indexOf(node);
		int to = from + step;
		// from is -1 when the node isn't among the children. A step past either end does nothing,
		// e.g. from 0 with step -1.
		if (from < 0 || to < 0 || to >= order.size())
			return;
		Collections.swap(order, from, to);
		parent.onChildrenChanged(order);
		h.owner.refresh();
	}
}
