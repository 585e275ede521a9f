/*
 * Guards closing for a ProfileDialog owner with a save prompt. If isModified reports false, the
 * dialog is cancelled at once. Otherwise the user's answer chooses between save and cancel.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener11 extends WindowAdapter {
    final ProfileDialog owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String[] strs=WindowLayout.getNames();
        if (!ProfileDialog.isModified(
        		this.owner)) {
        	ProfileDialog.cancel(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		ProfileDialog.getTitle(this.owner),
                    ProfileDialog.getFrame(this.owner).getGraphicsConfiguration());
            // Through these nested checks, OK_OPTION saves and NO_OPTION cancels. Any other
            // result, such as CANCEL_OPTION, calls neither method.
            if (((choice != JOptionPane.OK_OPTION))) {
	            if (((choice != JOptionPane.NO_OPTION))) {
	            } else {
	            	ProfileDialog.cancel(
	            			this.owner);
	            }
            } else {
            	ProfileDialog.save(
            			this.owner);
            	if (strs != null) return;
            }
        }
    }

    /**
     * The constructor is private, and the package-visible two-argument constructor delegates here,
     * so owner is the only value stored.
     */
    private CloseConfirmListener11(ProfileDialog owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener11(ProfileDialog owner, ProfileOwner outref) {
        this(owner);
    }
}
