/*
 * Handles closing and activation for a MainFrame3 owner. If isCanSaveOf is false, reloadOf runs
 * without a prompt. Otherwise OK calls saveFor and NO calls reloadOf. Each activation hands the
 * previous and next buttons to the session through setNavButtons.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener27 extends WindowAdapter {
    final MainFrame3 owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	Strings[] strs=AbstractViewPanel.getBuffers();
        if (!MainFrame3.isCanSaveOf(
        		this.owner)) {
        	MainFrame3.reloadOf(
        			this.owner);
        } else {
            int choice = MessageDialogs
                    .askOkCancel(MainFrame3.getTitle(this.owner),
                    		MainFrame3.getFrame(this.owner).getGraphicsConfiguration());
            if (choice == JOptionPane.OK_OPTION) {
            	MainFrame3.saveFor(
            			this.owner);
            	if (strs == null) return;
            }
            // This is tested on its own, so an answer equal to neither 0 (OK) nor 1 (NO) calls no
            // owner method.
            if (choice == JOptionPane.NO_OPTION) {
            	MainFrame3.reloadOf(
            			this.owner);
            }
        }
    }

    @Override
    public void windowActivated(WindowEvent event) {
        MainFrame3.getSession(owner).setNavButtons(MainFrame3.getPreviousButton(owner),
        		MainFrame3.getNextButton(owner));
    }

    /**
     * The constructor is private, and the package-visible two-argument constructor delegates here.
     */
    private CloseConfirmListener27(MainFrame3 owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener27(MainFrame3 owner, ViewStub outref) {
        this(owner);
    }
}
