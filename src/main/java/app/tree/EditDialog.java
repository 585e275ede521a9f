/*
 * Edits a NameSet through a modal OK/Cancel dialog that works on a copy. The constructor blocks
 * until the dialog closes. On OK it clears the owner and adds every entry of the copy, so the
 * owner changes only when the user confirms.
 */
package app.tree;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;

public class EditDialog 
{
	private final NameSet owner;
    private final NameSet copy;
	
	public EditDialog( final NameSet owner, boolean icb, GraphicsConfiguration c )
	{
		this.owner = owner;
    	// The panel edits this copy, not owner. Cancel, or closing the window (CLOSED_OPTION),
    	// leaves owner unchanged.
    	this.copy = new NameSet( owner );

		TextPanel panel = new TextPanel( copy, icb );
		SizedScrollPane15 scroll = new SizedScrollPane15( this, panel, panel );
        
        int result = JOptionPane.showConfirmDialog( Strings.parentFor( c ), scroll, Strings.localize( title ), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE );
        if( result == JOptionPane.OK_OPTION )
        {
        	// Clearing before addAll makes owner match the copy exactly, so entries removed in the
        	// dialog are removed from owner too.
        	owner.clear();
        	owner.addAll( copy );
        }
	}

    /**
     * Returns the edited copy even after a cancel, so its contents alone do not show whether owner
     * was updated.
     */
    public NameSet getCopy()
    {
        return copy;
    }
	
	/**
	 * Built at class load by XORing each character with a key that repeats every seven positions.
	 */
	private static final String title;

    // Decodes the obfuscated dialog title.
    static
    {
        char[] chars = "".toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch( i % 7 )
            {
                case 0: mask = 44; break;
                case 1: mask = 92; break;
                case 2: mask = 65; break;
                case 3: mask = 1; break;
                case 4: mask = 16; break;
                case 5: mask = 54; break;
                default: mask = 27; break;
            }
            chars[ i ] = ( char )( chars[ i ] ^ ( 111 ^ mask ) );
            i++;
        }
        while( i < chars.length );
        title = new String( chars ).intern();
    }
}
