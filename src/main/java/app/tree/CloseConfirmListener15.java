/*
 * Confirms closing of an EntryEditDialog2 owner that has unsaved entry changes. hasEntryChanges
 * decides whether to prompt. Without changes, cancelEntry runs at once. With changes, the answer
 * picks saveEntry or cancelEntry.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener15 extends WindowAdapter {
    final EntryEditDialog2 owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String[] strs=WindowLayout.getNames();
        if (!EntryEditDialog2.hasEntryChanges(
        		this.owner)) {
        	EntryEditDialog2.cancelEntry(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		EntryEditDialog2.getDialogTitle(this.owner),
                    EntryEditDialog2.getDialog(this.owner).getGraphicsConfiguration());
            // Only OK_OPTION (0) reaches saveEntry, and only NO_OPTION (1) reaches cancelEntry. A
            // cancelled or closed prompt returns without calling either method.
            if (((choice != JOptionPane.OK_OPTION))) {
	            if (((choice != JOptionPane.NO_OPTION))) {
	            } else {
	            	EntryEditDialog2.cancelEntry(
	            			this.owner);
	            }
            } else {
            	EntryEditDialog2.saveEntry(
            			this.owner);
            	if (strs != null) return;
            }
        }
    }

    private CloseConfirmListener15(EntryEditDialog2 owner) {
        super();
        this.owner = owner;
    }

    /**
     * This delegates to the private constructor, and owner is the only state stored.
     */
    CloseConfirmListener15(EntryEditDialog2 owner, FilterEntryMouseListener outref) {
        this(owner);
    }
}
