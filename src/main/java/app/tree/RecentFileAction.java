package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Entry of the recent files menu: opens a recent project again, or for a
 * recent folder asks for a project file in it.
 */
class RecentFileAction extends AbstractAction {

    final ActivationTarget owner;
    private final Object entry;

    /** @param entry a FileChooser2 of a recent project or the File of a recent folder. */
    RecentFileAction(ActivationTarget owner, Object entry) {
        // The entry's toString is the menu label.
        super(entry.toString());
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Dialogs open on the main window's screen.
        GraphicsConfiguration gc = ActivationTarget.frameOf(owner).getGraphicsConfiguration();
        try {
            // An entry of any other type fails the cast and is reported as an error.
            FileChooser2 chooser = entry instanceof File ? FileChooser2.create((File) entry, gc) : (FileChooser2) entry;
            // A null chooser from create opens nothing.
            if (chooser != null) {
                OpenOtherAction.open(owner, chooser.getHandle(), gc);
            }
        } catch (Exception ex) {
            MessageDialogs.showError(ActivationTarget.titleOf(owner), ex);
        }
    }
}
