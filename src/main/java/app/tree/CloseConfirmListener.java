/*
 * Asks before closing for a MainWindow7 owner and rebinds its navigation on activation. When
 * isValidOf is false, the close restores the window without a prompt. Otherwise an OK answer
 * disposes the window and a NO answer restores it. Activation passes the previous and next buttons
 * and the chart panel to the session.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener extends WindowAdapter {
    final MainWindow7 owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	Strings[] strs=TreeNode4.getRegistry();
        if (!MainWindow7.isValidOf(this.owner)) {
        	MainWindow7.restoreWindow(this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		MainWindow7.getTitle(this.owner),
                    MainWindow7.getFrame(this.owner).getGraphicsConfiguration());
            if (choice == JOptionPane.OK_OPTION) {
	            MainWindow7.disposeWindow(this.owner);
	            if (strs != null) return;
            }
            if (choice == JOptionPane.NO_OPTION) {
	            MainWindow7.restoreWindow(this.owner);
            }
        }
    }

    @Override
    public void windowActivated(WindowEvent event) {
        // This runs on every activation, so the binding is redone each time this window becomes
        // active.
        MainWindow7.getSession(owner)
                .bindActions(MainWindow7.getPrevButton(owner), MainWindow7.getNextButton(owner), owner.getChartPanel());
    }

    private CloseConfirmListener(MainWindow7 owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener(MainWindow7 owner, ResizeListener outref) {
        this(owner);
    }
}
