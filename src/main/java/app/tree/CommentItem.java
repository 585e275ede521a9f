/*
 * Menu action whose stored job calls the comment handler of whichever of the three row handlers
 * built it; all three share the label key "Comment".
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that opens the comment of the row. */
class CommentItem extends AbstractAction {
	private final Runnable job;

	CommentItem(TableMouseHandler3 h) {
		this("Comment", h::commentPressed);
	}

	CommentItem(TableMouseHandler h) {
		this("Comment", h::commentPressed);
	}

	CommentItem(RowPopupMouseListener h) {
		this("Comment", () -> RowPopupMouseListener.comment(h));
	}

	private CommentItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
