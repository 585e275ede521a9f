package app.tree;

import java.awt.Cursor;
import java.awt.dnd.DropTargetDropEvent;

/** A window whose trees take nodes dragged between them: it picks the cursor and does the drop. */
public interface DropHandler {
	/** The cursor for the drag the context describes, with the source's actions. */
	Cursor getDragCursor(DropContext context, int sourceAction);

	/** Drops the dragged node of the context on its drop node. */
	void drop(DropContext context, DropTargetDropEvent event);
}
