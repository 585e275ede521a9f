/*
 * Handles closing for a RelationEditorFrame owner. With pending changes, the user is prompted: OK
 * calls invokeResetProject and NO calls invokeCancelEdits. Without pending changes,
 * invokeCancelEdits runs at once.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener8 extends WindowAdapter {
    final RelationEditorFrame owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	int mode=Resource.checkMode();
        if (RelationEditorFrame.hasPendingChangesOf(
        		this.owner)) {
	        // The title and graphics configuration for the prompt come from the owner.
	        int choice = MessageDialogs.askOkCancel(
	        		RelationEditorFrame.getTitle(this.owner),
	                RelationEditorFrame.getFrame(this.owner).getGraphicsConfiguration());
	        if (choice == JOptionPane.OK_OPTION) {
	        	RelationEditorFrame.invokeResetProject(
	        			this.owner);
	        	if (mode == 0) return;
	        }
	        // This is separate from the OK test, so answers such as CANCEL_OPTION (2) call neither
	        // method.
	        if (choice == JOptionPane.NO_OPTION) {
	        	RelationEditorFrame.invokeCancelEdits(
	        			this.owner);
	        }
        } else {
        	RelationEditorFrame.invokeCancelEdits(
        			this.owner);
        }
    }

    private CloseConfirmListener8(RelationEditorFrame owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener8(RelationEditorFrame owner, EmptyMarker outref) {
        this(owner);
    }
}
