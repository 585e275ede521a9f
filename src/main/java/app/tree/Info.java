package app.tree;

/**
 * The progress state of an activity (track); stored in a document by its
 * index and named in report templates by its name.
 */
public enum Info {
	/**
	 * The order is the stored index; reordering changes how saved documents read.
	 */
	Unknown, NotStarted, InProgress, Completed
}
