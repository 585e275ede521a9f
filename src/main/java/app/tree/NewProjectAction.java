/*
 * Opens a new main window on the same screen as the owner's frame. The window is either empty or
 * loaded from a file the user picks, and a picked file is also added to the recent-file list.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens a new main window: an empty one, or one that starts from an
 * existing project file chosen by the user.
 */
class NewProjectAction extends AbstractAction {

    final ActivationTarget owner;
    private final boolean fromExisting;

    NewProjectAction(ActivationTarget owner, boolean fromExisting) {
        this.owner = owner;
        this.fromExisting = fromExisting;
        Strings.localize(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GraphicsConfiguration gc = ActivationTarget.frameOf(owner).getGraphicsConfiguration();
        try {
            if (!fromExisting) {
                new ActivationTarget((ChoiceDialog) null, gc);
                return;
            }
            // The chooser returns null when nothing is picked, and then no window opens.
            ChoiceDialog doc = new FileChooser2().chooseFile(0, gc);
            if (doc != null) {
                RecentFiles.addEntry(doc);
                new ActivationTarget(doc, gc);
            }
        } catch (Exception ex) {
            // Any failure while choosing, recording or opening the file is shown as an error
            // titled after the owner's window. The owner's window stays as it was.
            MessageDialogs.showError(ActivationTarget.titleOf(owner), ex);
        }
    }
}
