/*
 * Asks before a DocumentTable owner closes. The owner's instance method isReady decides whether to
 * prompt. When it is false, cancel runs at once. When it is true, the prompt appears, and OK then
 * calls save while NO calls cancel.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener19 extends WindowAdapter {
    final DocumentTable owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String[] strs=BaseNode.getStrings();
        if (!this.owner.isReady()) {
        	DocumentTable.cancel(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		DocumentTable.getTitle(this.owner),
                    DocumentTable.getFrame(this.owner).getGraphicsConfiguration());
            // For example, an answer of 2 (CANCEL_OPTION) fails both tests, so neither save nor
            // cancel runs.
            if (((choice != JOptionPane.OK_OPTION))) {
	            if (((choice != JOptionPane.NO_OPTION))) {
	            } else {
	            	DocumentTable.cancel(
	            			this.owner);
	            }
            } else {
            	DocumentTable.save(
            			this.owner);
            	if (strs != null) return;
            }
        }
    }

    private CloseConfirmListener19(DocumentTable owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener19(DocumentTable owner, RefreshOnClickListener outref) {
        this(owner);
    }
}
