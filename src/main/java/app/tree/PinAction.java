package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that pins the row's topic, or the topic of a nested item's parent, at the top of the table, or unpins it. */
class PinAction extends AbstractAction {
	private final TableMouseHandler h;

	PinAction(TableMouseHandler h) {
		Strings.localize(this, "Pin");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeItem row = TableMouseHandler.getTarget(h);
		if (row == null) {
			return;
		}
		// A topic row pins its own block, any other row its parent's block; a row with no parent
		// pins nothing.
		TopicNode topic = row instanceof TopicNode ? row.getBlock() : row.getParent() == null ? null : row.getParent().getBlock();
		// A topic that cannot be pinned is left as it is.
		if (topic != null && topic.isPinnable()) {
			h.table.togglePin(topic);
		}
	}
}
