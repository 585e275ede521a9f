package app.tree;

import java.util.List;

/**
 * Collects the texts kept for the items of a report (their line entries and notes, each
 * under the path of the item) and writes them after the report's table.
 */
public abstract class Reporter {

	/** Adds the line entries of the item at the end of the path. */
	public abstract int addLineEntries(List<TreeItem> path, LineEntries data);

	/** Adds the notes of the item at the end of the path. */
	public abstract int addNoteStore(List<TreeItem> path, NoteStore data);

	/** Writes what was collected, with the items' plain names. */
	public abstract void flush();

	/** Writes what was collected, with the items' names as the formatter gives them. */
	public abstract void flushTo(LinkFormatter formatter);
}
