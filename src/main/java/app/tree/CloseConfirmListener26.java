/*
 * Handles closing and activation for a BaseMainFrame owner. If hasChangesOf reports no changes,
 * finishCloseOf runs at once. With changes, the prompt maps OK to cancelCloseOf and NO to
 * finishCloseOf. On activation the session receives the frame's previous and next navigation
 * actions.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener26 extends WindowAdapter {
    final BaseMainFrame owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	Strings[] strs=AbstractViewPanel.getBuffers();
        if (!BaseMainFrame.hasChangesOf(
        		this.owner)) {
        	BaseMainFrame.finishCloseOf(
        			this.owner);
        } else {
            // The title and frame are read straight from the owner's fields, not through static
            // accessors.
            int choice = MessageDialogs.askOkCancel(
            		owner.title,
                owner.frame.getGraphicsConfiguration());
            if (choice == JOptionPane.OK_OPTION) {
            	BaseMainFrame.cancelCloseOf(
            			this.owner);
            	if (strs == null) return;
            }
            if (choice == JOptionPane.NO_OPTION) {
            	BaseMainFrame.finishCloseOf(
            			this.owner);
            }
        }
    }

    @Override
    public void windowActivated(WindowEvent event) {
        // This is repeated on every activation of the frame.
        owner.session.setActions(BaseMainFrame.getNavPrev(owner),
        		BaseMainFrame.getNavNext(owner));
    }

    private CloseConfirmListener26(BaseMainFrame owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener26(BaseMainFrame owner, ComponentShownListener outref) {
        this(owner);
    }
}
