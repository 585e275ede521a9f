package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Asks for the value of one option of the active project; the value is
 * stored with the project's settings under the given key.
 */
class OptionItemAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final String key;

    OptionItemAction(ActivationTarget owner, String key) {
        super(owner, null);
        this.owner = owner;
        this.key = key;
        Strings.localize(this, key);
    }

    @Override
    void performAction(ActionEvent e) {
        DocumentViewer project = ActivationTarget.projectOf(owner);
        Object value = JOptionPane.showInputDialog(ActivationTarget.frameOf(owner), getValue(NAME),
                ActivationTarget.titleOf(owner), JOptionPane.QUESTION_MESSAGE, null, null,
                AppPrefs.getContextValue(project, key, ""));
        // Null means the user cancelled; nothing is stored then.
        if (value != null) {
            AppPrefs.setContextValue(project, key, value.toString());
            // The owner is told only once a new value is stored.
            owner.accept(0);
        }
    }
}
