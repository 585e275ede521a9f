package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

/**
 * Listener for DocumentFrame that prompts only when readClosed reports true.
 */
class CloseConfirmListener25 extends WindowAdapter {
    final DocumentFrame owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	Strings[] strs=AbstractViewPanel.getBuffers();
        // When readClosed is false, confirmFrom runs with no prompt.
        if (!DocumentFrame.readClosed(
        		this.owner)) {
        	DocumentFrame.confirmFrom(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		DocumentFrame.getTitle(this.owner),
                    DocumentFrame.getFrame(this.owner).getGraphicsConfiguration());
            // OK runs cancelFrom, and the NO branch below cannot also match it.
            if (!((choice != JOptionPane.OK_OPTION))) {
            	DocumentFrame.cancelFrom(
            			this.owner);
            	if (!((strs!=null))) return;
            }
            // NO runs confirmFrom, the same as the no-prompt path. Other choices call neither.
            if (!((choice != JOptionPane.NO_OPTION))) {
            	DocumentFrame.confirmFrom(
            			this.owner);
            }
        }
    }

    private CloseConfirmListener25(DocumentFrame owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener25(DocumentFrame owner, UnusedHolder2 outref) {
        this(owner);
    }
}
