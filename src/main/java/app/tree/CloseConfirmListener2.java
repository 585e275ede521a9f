/*
 * Handles the close event for a SelectionDialog owner. If isModifiedOf is false, syncSelectionOf
 * runs with no prompt. Otherwise the answer chooses resetViewOf for OK and syncSelectionOf for NO.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener2 extends WindowAdapter {
    final SelectionDialog owner;

    @Override
    public void windowClosing(WindowEvent event) {
        String[] strs=SymbolRegistry.getStrings();
        if (!SelectionDialog.isModifiedOf(
        		this.owner)) {
        	SelectionDialog.syncSelectionOf(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		SelectionDialog.getTitle(this.owner),
                    SelectionDialog.getFrame(this.owner).getGraphicsConfiguration());
            if (choice == JOptionPane.OK_OPTION) {
            	SelectionDialog.resetViewOf(
            			this.owner);
            	if (strs == null) return;
            }
            // OK_OPTION (0) and NO_OPTION (1) differ, so at most one of resetViewOf and
            // syncSelectionOf runs on the prompted path.
            if (choice == JOptionPane.NO_OPTION) {
            	SelectionDialog.syncSelectionOf(
            			this.owner);
            }
        }
    }

    private CloseConfirmListener2(SelectionDialog owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener2(SelectionDialog owner, Marker2 outref) {
        this(owner);
    }
}
