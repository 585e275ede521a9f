package app.tree;

/** An undoable change of a state in a state table: undo sets the old score again, redo the new one. */
class StateChange implements Undoable {

	private final StateTable table;
	private final TreeNode5 node;
	private final Section section;
	private final Item item;
	private final Score oldScore;
	private final Score newScore;

	StateChange(StateTable table, TreeNode5 node, Section section, Item item, Score oldScore, Score newScore) {
		this.table = table;
		this.node = node;
		this.section = section;
		this.item = item;
		this.oldScore = oldScore;
		this.newScore = newScore;
	}

	@Override
	public void undo() {
		apply(oldScore);
	}

	@Override
	public void redo() {
		apply(newScore);
	}

	// Sets the score without recording the change again.
	private void apply(Score score) {
		UndoHistory history = table.getListener();
		// The listener is taken off while the score is set, so undo and redo record no new change;
		// it is put back after.
		table.setListener(null);
		table.setState(node, section, item, score);
		table.setListener(history);
	}
}
