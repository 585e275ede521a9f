/*
 * Handles a close event for an ExplorerWindow owner. When isReady is false, finishOf runs without
 * a prompt. When it is true, the user is asked: OK calls shutdownOf and NO calls finishOf.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener22 extends WindowAdapter {
    final ExplorerWindow owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String[] strs=BaseNode.getStrings();
        if (!this.owner.isReady()) {
        	ExplorerWindow.finishOf(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		ExplorerWindow.getTitle(this.owner),
                    ExplorerWindow.getFrame(this.owner).getGraphicsConfiguration());
            // Only the exact codes OK_OPTION (0) and NO_OPTION (1) trigger a call. A closed prompt
            // (-1) calls neither shutdownOf nor finishOf.
            if (((choice != JOptionPane.OK_OPTION))) {
	            if (((choice != JOptionPane.NO_OPTION))) {
	            } else {
	            	ExplorerWindow.finishOf(
	            			this.owner);
	            }
            } else {
            	ExplorerWindow.shutdownOf(
            			this.owner);
            	if (strs != null) return;
            }
        }
    }

    private CloseConfirmListener22(ExplorerWindow owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener22(ExplorerWindow owner, ExplorerTreeView outref) {
        this(owner);
    }
}
