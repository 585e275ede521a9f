/*
 * Guards closing for an EntryEditDialog4 owner. hasChangesFrom decides whether to ask. Without
 * changes, cancelFrom runs directly. With changes, OK calls saveFrom and NO calls cancelFrom.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener24 extends WindowAdapter {
    final EntryEditDialog4 owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String[] strs=BaseNode.getStrings();
        if (!EntryEditDialog4.hasChangesFrom(
        		this.owner)) {
        	EntryEditDialog4.cancelFrom(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		EntryEditDialog4.getTitle(this.owner),
                    EntryEditDialog4.getDialog(this.owner).getGraphicsConfiguration());
            // For example, choice 1 (NO_OPTION) fails the first test, matches the second, and
            // reaches cancelFrom. Choice 2 fails both tests, so nothing is called.
            if (((choice != JOptionPane.OK_OPTION))) {
	            if (((choice != JOptionPane.NO_OPTION))) {
	            } else {
	            	EntryEditDialog4.cancelFrom(
	            			this.owner);
	            }
            } else {
            	EntryEditDialog4.saveFrom(
            			this.owner);
            	if (strs != null) return;
            }
        }
    }

    private CloseConfirmListener24(EntryEditDialog4 owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener24(EntryEditDialog4 owner, ToggleLabelListener outref) {
        this(owner);
    }
}
