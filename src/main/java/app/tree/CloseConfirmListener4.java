/*
 * Guards closing for a TableWindow owner. callRollbackChanges runs without a prompt when
 * isFullAccess is true or callHasChangedSince is false. Otherwise OK calls callCommitChanges and
 * NO calls callRollbackChanges.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener4 extends WindowAdapter {
    final TableWindow owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String str=AssetElement.getCode();
        // The OR short-circuits: when isFullAccess is true, callHasChangedSince is not called and
        // the rollback follows even if there are changes.
        if (TableWindow.isFullAccess(this.owner)
                || !TableWindow.callHasChangedSince(this.owner)) {
        	TableWindow.callRollbackChanges(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		TableWindow.getTitle(this.owner),
                    TableWindow.getFrame(this.owner).getGraphicsConfiguration());
            if (choice == JOptionPane.OK_OPTION) {
            	TableWindow.callCommitChanges(
            			this.owner);
            	if (str == null) return;
            }
            // Other answers call neither method.
            if (choice == JOptionPane.NO_OPTION) {
            	TableWindow.callRollbackChanges(
            			this.owner);
            }
        }
    }

    private CloseConfirmListener4(TableWindow owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener4(TableWindow owner, ResetOnHeaderClickListener outref) {
        this(owner);
    }
}
