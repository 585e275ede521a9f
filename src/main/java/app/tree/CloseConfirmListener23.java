/*
 * Asks before a MainFrame2 owner closes when canUndoOf reports true. With nothing to undo,
 * callCloseDiscarding runs at once. After a prompt, OK calls callClose and NO calls
 * callCloseDiscarding.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener23 extends WindowAdapter {
    final MainFrame2 owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String[] strs=BaseNode.getStrings();
        if (!MainFrame2.canUndoOf(
        		this.owner)) {
        	MainFrame2.callCloseDiscarding(
        			this.owner);
        } else {
            // The prompt is given the title from getWindowTitle and the graphics configuration of
            // the frame.
            int choice = MessageDialogs.askOkCancel(
            		MainFrame2.getWindowTitle(this.owner),
                    MainFrame2.getFrame(this.owner).getGraphicsConfiguration());
            // Other answers call neither callClose nor callCloseDiscarding.
            if (((choice != JOptionPane.OK_OPTION))) {
	            if (((choice != JOptionPane.NO_OPTION))) {
	            } else {
	            	MainFrame2.callCloseDiscarding(
	            			this.owner);
	            }
            } else {
            	MainFrame2.callClose(
            			this.owner);
            	if (strs != null) return;
            }
        }
    }

    private CloseConfirmListener23(MainFrame2 owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener23(MainFrame2 owner, AccessMarker3 outref) {
        this(owner);
    }
}
