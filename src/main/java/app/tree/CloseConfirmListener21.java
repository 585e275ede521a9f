/*
 * Prompts before a DetailWindow owner with changes closes. If isChanged is false, cancel runs
 * directly. If it is true, the prompt is shown: OK calls save and NO calls cancel.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener21 extends WindowAdapter {
    final DetailWindow owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String[] strs=BaseNode.getStrings();
        if (!DetailWindow.isChanged(this.owner)) {
        	DetailWindow.cancel(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		DetailWindow.getTitle(this.owner),
                    DetailWindow.getFrame(this.owner).getGraphicsConfiguration());
            // Other answers, such as CANCEL_OPTION (2), skip both calls.
            if (((choice != JOptionPane.OK_OPTION))) {
	            if (((choice != JOptionPane.NO_OPTION))) {
	            } else {
	            	DetailWindow.cancel(
	            			this.owner);
	            }
            } else {
            	DetailWindow.save(
            			this.owner);
            	if (strs != null) return;
            }
        }
    }

    /**
     * This constructor is package-visible, so owner can be passed in directly. The two-argument
     * form delegates here and stores only owner.
     */
    CloseConfirmListener21(DetailWindow owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener21(DetailWindow owner, Object outref) {
        this(owner);
    }
}
