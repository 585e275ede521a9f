/*
 * Prompts before a ColorDialog owner closes when isModified reports edits, and cancels it directly
 * when there are none. The answer to the prompt routes OK to save and NO to cancel.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener12 extends WindowAdapter {
    final ColorDialog owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String[] strs=WindowLayout.getNames();
        if (!ColorDialog.isModified(
        		this.owner)) {
        	ColorDialog.cancel(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		ColorDialog.getTitle(this.owner),
                    ColorDialog.getFrame(this.owner).getGraphicsConfiguration());
            // Because the tests are negated and nested, save runs only for OK_OPTION (0) and
            // cancel only for NO_OPTION (1). Any other code calls nothing.
            if (((choice != JOptionPane.OK_OPTION))) {
	            if (((choice != JOptionPane.NO_OPTION))) {
	            } else {
	            	ColorDialog.cancel(
	            			this.owner);
	            }
            } else {
            	ColorDialog.save(
            			this.owner);
            	if (strs != null) return;
            }
        }
    }

    private CloseConfirmListener12(ColorDialog owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener12(ColorDialog owner, ColorOwner outref) {
        this(owner);
    }
}
