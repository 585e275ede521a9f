/*
 * Guards closing for a HeaderPanel owner with a save prompt. If hasChanges reports nothing, the
 * panel is cancelled with no prompt. If there are changes, an OK answer calls save and a NO answer
 * calls cancel.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener10 extends WindowAdapter {
    final HeaderPanel owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	int mode=Resource.getMode();
        if (!owner.hasChanges()) {
        	HeaderPanel.cancel(
        			owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		HeaderPanel.getTitle(this.owner),
                    HeaderPanel.getFrame(this.owner).getGraphicsConfiguration());
            if (choice == JOptionPane.OK_OPTION) {
            	HeaderPanel.save(
            			this.owner);
            	if (mode != 0) return;
            }
            // An answer other than OK_OPTION (0) or NO_OPTION (1), such as a closed prompt, calls
            // neither method.
            if (choice == JOptionPane.NO_OPTION) {
            	HeaderPanel.cancel(
            			this.owner);
            }
        }
    }

    private CloseConfirmListener10(HeaderPanel owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener10(HeaderPanel owner, BaseNode2 outref) {
        this(owner);
    }
}
