/*
 * Handles closing and activation for a MainFrame owner. When checkBusy is true, the user is
 * prompted: OK calls requestClose and NO calls doCancel. Otherwise doCancel runs directly.
 * Activation passes the first and second buttons to the action group.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener9 extends WindowAdapter {
    final MainFrame owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	int mode=Resource.getMode();
        if (MainFrame.checkBusy(this.owner)) {
            int choice = MessageDialogs.askOkCancel(
            		MainFrame.getTitle(this.owner),
                    MainFrame.getFrame(this.owner).getGraphicsConfiguration());
            if (choice == JOptionPane.OK_OPTION) {
            	MainFrame.requestClose(
            			this.owner);
            	if (mode != 0) return;
            }
            // An answer equal to neither OK_OPTION (0) nor NO_OPTION (1) calls nothing.
            if (choice == JOptionPane.NO_OPTION) {
            	MainFrame.doCancel(
            			this.owner);
            }
        } else {
        	MainFrame.doCancel(
        			this.owner);
        }
    }

    @Override
    public void windowActivated(WindowEvent event) {
        // This is repeated on every activation.
        MainFrame.getActionGroup(owner).setButtons(MainFrame.getFirstButton(owner),
                MainFrame.getSecondButton(owner));
    }

    private CloseConfirmListener9(MainFrame owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener9(MainFrame owner, ViewStub outref) {
        this(owner);
    }
}
