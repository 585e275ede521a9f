package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

/**
 * Loads the project links from a file chosen by the user; the main window
 * then lists their entries.
 */
class LinksAction extends ProjectViewAction {

    final ActivationTarget owner;

    LinksAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(Strings.defaultDirectory());
        // Cancelling or closing the dialog loads nothing, and the owner is not told; it hears only
        // after a file was loaded.
        if (chooser.showOpenDialog(ActivationTarget.frameOf(owner)) == JFileChooser.APPROVE_OPTION) {
            Strings.projectLinks().loadFile(chooser.getSelectedFile().getPath());
            owner.accept(0);
        }
    }
}
