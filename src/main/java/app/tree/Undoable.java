/*
 * Reversible change that UndoHistory undoes in reverse order and redoes forward.
 */
package app.tree;

public interface Undoable {
	public void undo();
	public void redo();
}
