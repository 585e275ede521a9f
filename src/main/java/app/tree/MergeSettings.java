package app.tree;

import java.awt.Frame;

/** What a merge of one document's values into another ({@link ChangeApplier}) copies. */
public interface MergeSettings {

	/** Lets the user choose; false when the merge is cancelled. */
	boolean showDialog(Frame owner, boolean modal);

	/** Whether a member's merged score is given to the items under it too. */
	boolean propagateToChildren();

	/**
	 * Whether the marks given in the other document are copied.
	 */
	boolean copyMarks();

	/** Whether what the other document turned off is turned off here too. */
	boolean copyEnabled();

	/**
	 * Whether the labels given in the other document are copied.
	 */
	boolean copyLabels();

	/** Whether the names given in the other document are joined to those given here. */
	boolean mergeNames();

	/** Frees what showing the choice took. */
	void dispose();
}
