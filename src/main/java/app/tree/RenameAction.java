/*
 * Asks for a new project name, offering the current one as the default; a non-blank answer is
 * trimmed and set on the project, and the title is then marked for refresh.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Asks for a new name of the active project and shows it in the title.
 */
class RenameAction extends ProjectViewAction {

    final ActivationTarget owner;

    RenameAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        DocumentViewer project = ActivationTarget.projectOf(owner);
        Object name = JOptionPane.showInputDialog(ActivationTarget.frameOf(owner), e.getActionCommand(),
                ActivationTarget.titleOf(owner), JOptionPane.QUESTION_MESSAGE, null, null, project.getName());
        // Null means the dialog was cancelled; blank names are rejected through the owner's check.
        if (name != null && !ActivationTarget.isBlankFor(owner, name.toString().trim())) {
            project.setName(name.toString().trim());
            ActivationTarget.setTitleStale(owner, true);
            owner.accept(0);
        }
    }
}
