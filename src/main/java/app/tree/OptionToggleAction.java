package app.tree;

import java.awt.event.ActionEvent;

/**
 * Switches one option of the active project on or off; the option is
 * stored with the project's settings under the given key.
 */
class OptionToggleAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final String key;

    OptionToggleAction(ActivationTarget owner, String key) {
        super(owner, null);
        this.owner = owner;
        this.key = key;
        Strings.localize(this, key);
    }

    @Override
    void performAction(ActionEvent e) {
        DocumentViewer project = ActivationTarget.projectOf(owner);
        // A missing value reads as false.
        boolean on = Boolean.parseBoolean(AppPrefs.getContextValue(project, key, Boolean.FALSE.toString()));
        AppPrefs.setContextValue(project, key, Boolean.toString(!on));
        // Keeps a toggle button or check box menu item in step with the stored value.
        putValue(SELECTED_KEY, !on);
        owner.accept(0);
    }
}
