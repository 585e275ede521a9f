/*
 * Asks before a MatchWindow owner with modifications closes. If checkModified is false,
 * discardChanges runs straight away. If it is true, a prompt is shown: OK calls saveChanges and NO
 * calls discardChanges.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener3 extends WindowAdapter {
    final MatchWindow owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String str=AssetElement.getCode();
        if (!MatchWindow.checkModified(this.owner)) {
        	MatchWindow.discardChanges(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		MatchWindow.getTitle(this.owner),
                    MatchWindow.getFrame(this.owner).getGraphicsConfiguration());
            if (choice == JOptionPane.OK_OPTION) {
            	MatchWindow.saveChanges(
            			this.owner);
            	if (str == null) return;
            }
            // This is kept as a separate test, so an answer like CANCEL_OPTION (2) or a closed
            // prompt (-1) calls neither saveChanges nor discardChanges.
            if (choice == JOptionPane.NO_OPTION) {
            	MatchWindow.discardChanges(
            			this.owner);
            }
        }
    }

    private CloseConfirmListener3(MatchWindow owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener3(MatchWindow owner, Object outref) {
        this(owner);
    }
}
