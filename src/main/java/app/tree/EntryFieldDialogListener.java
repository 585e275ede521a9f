/*
 * Forwards every insert, remove and attribute-change event from the documents it is attached to to
 * EntryFieldDialog.notifyModified, so any edit there sets that dialog's modified flag.
 */
package app.tree;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EntryFieldDialogListener implements DocumentListener
{

   /***************************************************************************
    * 
    * Implementation for the listener to attribute changes..
    * 
    **************************************************************************/

   final EntryFieldDialog owner;


   /***************************************************************************
    * 
    * Initialize references.
    * 
    **************************************************************************/

   private EntryFieldDialogListener( final EntryFieldDialog owner )
   {
      // The dialog whose modified flag is set; it is fixed for the listener's life.
      this.owner = owner;
   }


   /**
    * The second parameter is ignored; this is the constructor the dialog calls, passing null.
    */
   EntryFieldDialogListener( final EntryFieldDialog owner, FilterEntryAltMouseListener marker )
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
      EntryFieldDialog.notifyModified( this.owner );
   }


   /**************************************************************************
    * 
    * Something has been removed.
    * 
    **************************************************************************/

   public void removeUpdate( DocumentEvent e )
   {
      // Removing text counts as a change too, even if the result matches the original.
      EntryFieldDialog.notifyModified( this.owner );
   }


   /**************************************************************************
    * 
    * Something has been changed.
    * 
    **************************************************************************/

    public void changedUpdate( DocumentEvent e )
   {
      // Attribute changes also set the flag, so every document event marks the dialog modified.
      EntryFieldDialog.notifyModified( this.owner );
   }
}
