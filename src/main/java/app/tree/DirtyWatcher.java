/*
 * Calls its EntryDialog's markDirty on every insert, remove or attribute change in a watched Swing
 * document, so any edit at all marks the dialog as having unsaved changes.
 */
package app.tree;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DirtyWatcher implements DocumentListener
{

	final EntryDialog owner;

	DirtyWatcher(EntryDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		owner.markDirty();
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		owner.markDirty();
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		owner.markDirty();
	}
}
