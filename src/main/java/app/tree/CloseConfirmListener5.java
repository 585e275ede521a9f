/*
 * Guards closing for an ExplorerFrame owner. A read-only frame, or one with no new changes, goes
 * straight to revertChangesOf. Otherwise OK on the prompt calls commitChangesOf and NO calls
 * revertChangesOf.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener5 extends WindowAdapter {
    final ExplorerFrame owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String str=AssetElement.getCode();
        // Because the OR short-circuits, hasNewChanges is evaluated only when isReadOnly is false.
        if (ExplorerFrame.isReadOnly(this.owner) || !ExplorerFrame.hasNewChanges(this.owner)) {
        	ExplorerFrame.revertChangesOf(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		ExplorerFrame.getTitle(this.owner),
                    ExplorerFrame.getFrame(this.owner).getGraphicsConfiguration());
            if (choice == JOptionPane.OK_OPTION) {
            	ExplorerFrame.commitChangesOf(
            			this.owner);
            	if (str == null) return;
            }
            // Answers other than 0 and 1 call neither method.
            if (choice == JOptionPane.NO_OPTION) {
            	ExplorerFrame.revertChangesOf(
            			this.owner);
            }
        }
    }

    private CloseConfirmListener5(ExplorerFrame owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener5(ExplorerFrame owner, Placeholder outref) {
        this(owner);
    }
}
