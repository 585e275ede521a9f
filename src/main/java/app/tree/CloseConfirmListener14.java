/*
 * Asks whether to save before an EntryListFrame owner closes. The prompt is titled with the name
 * from getFolderName. It appears only when the frame is open and isModifiedFor reports changes.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener14 extends WindowAdapter {
    final EntryListFrame owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String[] strs=WindowLayout.getNames();
        // When isOpen is false, nothing runs and isModifiedFor is not consulted. An open frame
        // without changes goes straight to cancelFor.
        if (!EntryListFrame.isOpen(
        		this.owner)) {
        } else if (!EntryListFrame.isModifiedFor(
        		this.owner)) {
        	EntryListFrame.cancelFor(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		EntryListFrame.getFolderName(this.owner),
                    EntryListFrame.getFrame(this.owner).getGraphicsConfiguration());
            // OK saves, NO cancels, and any other answer does nothing.
            if (((choice != JOptionPane.OK_OPTION))) {
	            if (((choice != JOptionPane.NO_OPTION))) {
	            } else {
	            	EntryListFrame.cancelFor(
	            			this.owner);
	            }
            } else {
            	EntryListFrame.saveFor(
            			this.owner);
            	if (strs != null) return;
            }
        }
    }

    private CloseConfirmListener14(EntryListFrame owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener14(EntryListFrame owner, UnusedStub outref) {
        this(owner);
    }
}
