package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu entry that asks for a project file and opens it.
 */
class OpenOtherAction extends AbstractAction {

    final ActivationTarget owner;

    OpenOtherAction(ActivationTarget owner) {
        this.owner = owner;
        Strings.localize(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GraphicsConfiguration gc = ActivationTarget.frameOf(owner).getGraphicsConfiguration();
        try {
            // Any failure, in choosing or in loading, is shown as an error under the window's
            // title.
            open(owner, new FileChooser2().chooseFile(0, gc), gc);
        } catch (Exception ex) {
            MessageDialogs.showError(ActivationTarget.titleOf(owner), ex);
        }
    }

    /**
     * Opens the chosen project in the given window while it shows none, else
     * in a new window, and puts it first in the recent files.
     */
    static void open(ActivationTarget owner, ChoiceDialog doc, GraphicsConfiguration gc) throws ActionException {
        // Null means nothing was chosen.
        if (doc == null) {
            return;
        }
        // The file enters the recent files before loading, even if the load then fails.
        RecentFiles.addEntry(doc);
        // A window without a project takes the file; otherwise a new main window opens it.
        if (ActivationTarget.projectOf(owner) == null) {
            ActivationTarget.loadProjectFor(owner, doc, gc);
        } else {
            new ActivationTarget(doc, gc);
        }
    }
}
