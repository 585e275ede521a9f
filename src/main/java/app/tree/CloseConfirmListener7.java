/*
 * Asks before an EntryDialog owner closes when hasChangesFrom reports changes, and otherwise calls
 * cancelFrom directly. On the prompt, OK calls saveFrom and NO calls cancelFrom.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener7 extends WindowAdapter {
    final EntryDialog owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	int mode=Resource.checkMode();
        if (!EntryDialog.hasChangesFrom(this.owner)) {
        	EntryDialog.cancelFrom(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		EntryDialog.getTitle(this.owner),
                    EntryDialog.getDialog(this.owner).getGraphicsConfiguration());
            // The nested negations reduce to this: 0 (OK) saves, 1 (NO) cancels, and anything else
            // does nothing.
            if (((choice != JOptionPane.OK_OPTION))) {
	            if (((choice != JOptionPane.NO_OPTION))) {
	            } else {
	            	EntryDialog.cancelFrom(
	            			this.owner);
	            }
            } else {
            	EntryDialog.saveFrom(
            			this.owner);
            	if (mode == 0) return;
            }
        }
    }

    /**
     * This constructor is package-visible. The two-argument form delegates here, and owner is the
     * only value stored.
     */
    CloseConfirmListener7(EntryDialog owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener7(EntryDialog owner, WindowOwner3 outref) {
        this(owner);
    }
}
