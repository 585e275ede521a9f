package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

/**
 * Listener for RowTableDialog that prompts only when the dialog has changes.
 */
class CloseConfirmListener25 extends WindowAdapter {
    final RowTableDialog owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	Strings[] strs=AbstractViewPanel.getBuffers();
        // Without changes the dialog is cancelled with no prompt.
        if (!RowTableDialog.hasChangesFrom(
        		this.owner)) {
        	RowTableDialog.cancelFrom(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		RowTableDialog.getTitle(this.owner),
                    RowTableDialog.getFrame(this.owner).getGraphicsConfiguration());
            // OK confirms the changes, and the NO branch below cannot also match it.
            if (choice == JOptionPane.OK_OPTION) {
            	RowTableDialog.confirmFrom(
            			this.owner);
            	if (strs == null) return;
            }
            // NO cancels, the same as the no-prompt path. Other choices call neither.
            if (choice == JOptionPane.NO_OPTION) {
            	RowTableDialog.cancelFrom(
            			this.owner);
            }
        }
    }

    private CloseConfirmListener25(RowTableDialog owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener25(RowTableDialog owner, Object outref) {
        this(owner);
    }
}
