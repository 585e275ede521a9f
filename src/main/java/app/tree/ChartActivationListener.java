/*
 * Handles closing and activation of a MainWindow5 window. On close, if MainWindow5 reports nothing
 * to save, it resumes the owner at once. Otherwise it shows an OK/Cancel prompt and pauses the
 * owner on answer 0 or resumes it on answer 1. On activation it gives the owner's left and right
 * buttons and tree panel to the object returned by historyOf, so those controls are bound again
 * each time this window gains focus.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ChartActivationListener extends WindowAdapter {

    final MainWindow5 owner;

    private ChartActivationListener(MainWindow5 owner) {
        this.owner = owner;
    }

    ChartActivationListener(MainWindow5 owner, ViewStub tag) {
        this(owner);
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // Fetched before any branch; only its null test after a pause uses it.
        Strings[] guard = TreeNode4.getRegistry();

        if (!MainWindow5.invokeCanSave(this.owner)) {
            MainWindow5.invokeResume(this.owner);
            return;
        }

        // The frame's GraphicsConfiguration identifies the screen the window is on and is handed
        // to the prompt with the title.
        int action = MessageDialogs.askOkCancel(
                MainWindow5.titleOf(this.owner),
                MainWindow5.frameOf(this.owner).getGraphicsConfiguration()
        );

        // A non-null guard returns here; otherwise control reaches the answer-1 test, which cannot
        // match a 0, so the owner is not resumed after a pause.
        if (action == 0) {
            MainWindow5.invokePause(this.owner);
            if (guard != null) {
                return;
            }
        }

        if (action == 1) {
            MainWindow5.invokeResume(this.owner);
        }
    }

    @Override
    public void windowActivated(WindowEvent event) {
        MainWindow5.historyOf(this.owner).bindActions(
                MainWindow5.leftButtonOf(this.owner),
                MainWindow5.rightButtonOf(this.owner),
                MainWindow5.treePanelOf(this.owner)
        );
    }
}
