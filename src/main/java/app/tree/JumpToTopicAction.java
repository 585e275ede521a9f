package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Cell menu entry that goes to the row of the topic of the pressed row. */
class JumpToTopicAction extends AbstractAction {
	private final TableMouseHandler h;

	JumpToTopicAction(TableMouseHandler h) {
		Strings.localize(this, "Go to topic");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TopicNode topic = TableMouseHandler.getContext(h);
		// Nothing happens when getContext gives no topic.
		if (topic != null) {
			h.table.reveal(topic, -1);
		}
	}
}
