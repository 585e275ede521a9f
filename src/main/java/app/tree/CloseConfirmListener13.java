/*
 * Handles the close event for an EntryEditDialog owner. If isModifiedFor reports edits, the user
 * is asked: OK leads to commitFor and NO leads to cancelFor. Without edits, cancelFor runs
 * directly. The prompt gets the dialog's graphics configuration.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener13 extends WindowAdapter {
    final EntryEditDialog owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String[] strs=WindowLayout.getNames();
        if (EntryEditDialog.isModifiedFor(
        		this.owner)) {
	        int choice = MessageDialogs.askOkCancel(
	        		EntryEditDialog.getTitle(this.owner),
	                EntryEditDialog.getDialog(this.owner).getGraphicsConfiguration());
	        if (choice == JOptionPane.OK_OPTION) {
	        	EntryEditDialog.commitFor(
	        			this.owner);
	        	if (strs != null) return;
	        }
	        // This is checked separately from OK, and a result matching neither constant triggers
	        // no call.
	        if (choice == JOptionPane.NO_OPTION) {
	        	EntryEditDialog.cancelFor(
	        			this.owner);
	        }
        } else {
        	EntryEditDialog.cancelFor(
        			this.owner);
        }
    }

    private CloseConfirmListener13(EntryEditDialog owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener13(EntryEditDialog owner, SyntheticTag outref) {
        this(owner);
    }
}
