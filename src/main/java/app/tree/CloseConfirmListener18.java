/*
 * Guards closing for a StatusDialog owner. If hasChanges is false, cancel runs without asking.
 * Otherwise a prompt titled from the dialog lets OK call save and NO call cancel.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener18 extends WindowAdapter {
    final StatusDialog owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String[] strs=WindowLayout.getNames();
        if (!StatusDialog.hasChanges(
        		this.owner)) {
        	StatusDialog.cancel(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		StatusDialog.getTitle(this.owner),
                    StatusDialog.getFrame(this.owner).getGraphicsConfiguration());
            // These checks amount to two equality tests: OK_OPTION (0) saves, NO_OPTION (1)
            // cancels, and a closed prompt (CLOSED_OPTION, -1) calls neither.
            if (((choice != JOptionPane.OK_OPTION))) {
	            if (((choice != JOptionPane.NO_OPTION))) {
	            } else {
	            	StatusDialog.cancel(
	            			this.owner);
	            }
            } else {
            	StatusDialog.save(
            			this.owner);
            	if (strs != null) return;
            }
        }
    }

    /**
     * The constructor is private, and instances are made through the two-argument constructor.
     */
    private CloseConfirmListener18(StatusDialog owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener18(StatusDialog owner, StatusOwner outref) {
        this(owner);
    }
}
