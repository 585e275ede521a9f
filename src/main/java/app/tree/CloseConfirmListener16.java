/*
 * Handles a close event for an EntryFieldDialog owner. When hasEntryChanges is true, the user is
 * asked: OK calls saveEntry and NO calls cancelEntry. When it is false, cancelEntry runs with no
 * prompt.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener16 extends WindowAdapter {
    final EntryFieldDialog owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String[] strs=WindowLayout.getNames();
        if (EntryFieldDialog.hasEntryChanges(
        		this.owner)) {
	        // The title and graphics configuration for the prompt both come from the dialog.
	        int choice = MessageDialogs.askOkCancel(
	        		EntryFieldDialog.getDialogTitle(this.owner),
	                EntryFieldDialog.getDialog(this.owner).getGraphicsConfiguration());
	        if (choice == JOptionPane.OK_OPTION) {
	        	EntryFieldDialog.saveEntry(
	        			this.owner);
	        	if (strs != null) return;
	        }
	        // This is a separate test rather than an else, so for an answer such as CANCEL_OPTION
	        // (2) neither branch runs.
	        if (choice == JOptionPane.NO_OPTION) {
	        	EntryFieldDialog.cancelEntry(
	        			this.owner);
	        }
        } else {
        	EntryFieldDialog.cancelEntry(
        			this.owner);
        }
    }

    private CloseConfirmListener16(EntryFieldDialog owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener16(EntryFieldDialog owner, FilterEntryAltMouseListener outref) {
        this(owner);
    }
}
