package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Entry of the main window that takes the values another project gives its categories and
 * sections into the active project, category to category and section to section as the user
 * maps them ({@link ChangeApplier}).
 */
class ApplyChangesAction extends ProjectViewAction {

    final ActivationTarget owner;

    ApplyChangesAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) throws Exception {
        DocumentViewer project = ActivationTarget.projectOf(owner);
        GraphicsConfiguration gc = ActivationTarget.frameOf(owner).getGraphicsConfiguration();
        ChangeApplier applier;
        try {
            // A null file means none was chosen, and the project is left as it was.
            ChoiceDialog file = project.getLoader().chooseFile(0, gc);
            if (file == null) {
                return;
            }
            DocumentViewer other = new DocumentViewer(file, true, gc);
            // The other project is given no frame of its own.
            other.attach((JFrame) null);
            applier = new ChangeApplier(project, other, gc);
        } catch (ActionException cancelled) {
            return;
        }
        try {
            applier.apply();
        } finally {
            // Released even when apply throws.
            applier.release();
        }
        // Reached only after apply completes; an exception skips the dirty mark and the accept.
        project.markDirty();
        owner.accept(0);
    }
}
