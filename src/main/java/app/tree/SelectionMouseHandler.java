/*
 * Opens a selection dialog on every mouse press and writes the confirmed choice back into the
 * print dialog's settings. The tree starts from all items, with the currently selected ones
 * marked. Only OK replaces the stored selection and then refreshes the summary label from the
 * settings.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JOptionPane;

class SelectionMouseHandler extends MouseAdapter
{
    final PrintDialog owner;
    
    private SelectionMouseHandler( PrintDialog owner )
    {
        this.owner = owner;
    }

    SelectionMouseHandler( PrintDialog owner, AccessTag tag )
    {
        this( owner );
    }
    
    @Override
    public void mousePressed( MouseEvent e )
    {
    	// The selection goes into a new HashSet, so the tree works on its own set rather than the
    	// settings' collection, and duplicate items become one entry.
    	HashSet set = new HashSet( PrintDialog.settingsOf( owner ).getSelectedItems() );
    	SelectionTree sel = new SelectionTree( PrintDialog.settingsOf( owner ).getAllItems(), set, false );

        // showModal blocks until the dialog closes. The parent window is taken from the mouse
        // event's source.
        ScrollDialog dlg = new ScrollDialog( Strings.localize( title ), sel, Strings.ownerOf( e ) );
        if( dlg.showModal() == JOptionPane.OK_OPTION )
        {
        	// The tree's selection is copied into a new list before being stored, so later changes
        	// to the tree do not reach the settings.
        	ArrayList selected = new ArrayList( sel.getSelection() );
        	PrintDialog.settingsOf( owner ).setSelectedItems( selected );	
            // This runs after setSelectedItems so that the label text reflects the new selection.
            PrintDialog.summaryLabelOf( owner ).setText( PrintDialog.settingsOf( owner ).getSelectionText() );
        }
    }
    
    /**
     * Built at class load by XORing each character with a key that repeats every seven positions.
     */
    private static final String title;
    
    // Decodes the obfuscated dialog title.
    static
    {
        char[] a = "".toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch( i % 7 )
            {
                case 0: mask = 62; break;
                case 1: mask = 81; break;
                case 2: mask = 39; break;
                case 3: mask = 12; break;
                case 4: mask = 31; break;
                case 5: mask = 86; break;
                default: mask = 4; break;
            }
            a[ i ] = ( char )( a[ i ] ^ ( 24 ^ mask ) );
            i++;
        }
        while( i < a.length );
        title = new String( a ).intern();
    }
}
