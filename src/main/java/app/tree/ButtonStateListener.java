/*
 * Recolors a KeyButtonAction's button from the value its key holds in the dialog's settings
 * buffer, using the same grey/green rule that SettingsDialog2 applies when it first builds these
 * buttons.
 */
package app.tree;

/**
 * Callback that recolors the button of a {@link KeyButtonAction} according to its stored value.
 */
class ButtonStateListener implements IndexCallback {

    final KeyButtonAction owner;

    private ButtonStateListener(KeyButtonAction owner) {
        this.owner = owner;
    }

    @Override
    public void accept(int result) {
        String[] flags = WindowLayout.getFlags();
        String key = KeyButtonAction.getKey(owner);
        DocumentViewer context = SettingsDialog2.getSettings(owner.dialog);
        boolean isEmpty = HelpWindow.isEmptyValues(context.getBuffer().getValue(key));
        // Grey stays only when flags are non-null; with null flags the early return is skipped and
        // green overwrites grey.
        if (isEmpty) {
            KeyButtonAction.getButton(owner).setBackground(HelpWindow.greyColor);
            if (flags != null) {
                return;
            }
        }
        KeyButtonAction.getButton(owner).setBackground(HelpWindow.greenColor);
    }


    ButtonStateListener(KeyButtonAction owner, SyntheticTag2 tag) {
        this(owner);
    }
}
