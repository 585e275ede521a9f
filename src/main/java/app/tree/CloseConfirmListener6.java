/*
 * Handles the close event for a TreeEditorFrame owner. If checkUnsavedChanges is false, runRedo
 * runs with no prompt. Otherwise OK leads to runUndo and NO leads to runRedo.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener6 extends WindowAdapter {
    final TreeEditorFrame owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String str=AssetElement.getCode();
        if (!TreeEditorFrame.checkUnsavedChanges(this.owner)) {
            TreeEditorFrame.runRedo(this.owner);
        } else {
            // The title and frame for the prompt come from titleOf and frameOf.
            int choice = MessageDialogs.askOkCancel(
            		TreeEditorFrame.titleOf(this.owner),
                    TreeEditorFrame.frameOf(this.owner).getGraphicsConfiguration());
            if (choice == JOptionPane.OK_OPTION) {
                TreeEditorFrame.runUndo(this.owner);
                if (str == null) return;
            }
            // A closed or cancelled prompt calls neither runUndo nor runRedo.
            if (choice == JOptionPane.NO_OPTION) {
            	TreeEditorFrame.runRedo(this.owner);
            }
        }
    }

    private CloseConfirmListener6(TreeEditorFrame owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener6(TreeEditorFrame owner, ExportOwner outref) {
        this(owner);
    }
}
