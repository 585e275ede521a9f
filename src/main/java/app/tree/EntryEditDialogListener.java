/*
 * Forwards every insert, remove and attribute-change event from the name, label and comment
 * documents to EntryEditDialog2.notifyModified, so any edit marks the dialog modified.
 */
package app.tree;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EntryEditDialogListener implements DocumentListener
{
	
	/***************************************************************************
	 * 
	 * Implementation for the listener to attribute changes..
	 * 
	 **************************************************************************/
	
	 final EntryEditDialog2 owner;

	
	/***************************************************************************
	 * 
	 * Initialize references.
	 * 
	 **************************************************************************/
	
	private EntryEditDialogListener( final EntryEditDialog2 owner )
	{
		// The dialog whose modified flag is set; it is fixed for the listener's life.
		this.owner = owner;
	}
	
	
	/**
	 * The second parameter is ignored; this is the constructor the dialog calls, passing null.
	 */
	EntryEditDialogListener( final EntryEditDialog2 owner, FilterEntryMouseListener marker )
	{
		this( owner );
	}
	
	
	/**************************************************************************
	 * 
	 * Something has been inserted.
	 * 
	 **************************************************************************/
	
    public void insertUpdate( DocumentEvent e )
    {
        // Typing or pasting text counts as a change.
        EntryEditDialog2.notifyModified( this.owner );
    }
	
    
    /**************************************************************************
	 * 
	 * Something has been removed.
	 * 
	 **************************************************************************/
	
    public void removeUpdate( DocumentEvent e )
    {
        // Deleting text counts as a change too, even if the text ends up as it was.
        EntryEditDialog2.notifyModified( this.owner );
    }
    
    
    /**************************************************************************
	 * 
	 * Something has been changed.
	 * 
	 **************************************************************************/
	
    public void changedUpdate( DocumentEvent e )
    {
        // Attribute changes also set the flag, so any document event marks the dialog modified.
        EntryEditDialog2.notifyModified( this.owner );
    }
}
