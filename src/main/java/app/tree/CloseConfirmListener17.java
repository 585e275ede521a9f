/*
 * Confirms closing of a ChangeReviewFrame owner that still holds unsaved changes. Only an active
 * frame is handled. Without unsaved changes it is finished directly. With them, OK calls
 * applyChangesOf and NO calls finishOf.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener17 extends WindowAdapter {
    final ChangeReviewFrame owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String[] strs=WindowLayout.getNames();
        // An inactive frame gets no call at all, and hasUnsavedChangesOf is not evaluated in that
        // case.
        if (!ChangeReviewFrame.isActive(this.owner)) {
        } else if (!ChangeReviewFrame.hasUnsavedChangesOf(
        		this.owner)) {
        	ChangeReviewFrame.finishOf(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		ChangeReviewFrame.getTitle(this.owner),
                    ChangeReviewFrame.getFrame(this.owner).getGraphicsConfiguration());
            // Answers other than OK and NO leave both applyChangesOf and finishOf uncalled.
            if (((choice != JOptionPane.OK_OPTION))) {
	            if (((choice != JOptionPane.NO_OPTION))) {
	            } else {
	            	ChangeReviewFrame.finishOf(
	            			this.owner);
	            }
            } else {
            	ChangeReviewFrame.applyChangesOf(
            			this.owner);
            	if (strs != null) return;
            }
        }
    }

    private CloseConfirmListener17(ChangeReviewFrame owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener17(ChangeReviewFrame owner, BaseMarker outref) {
        this(owner);
    }
}
