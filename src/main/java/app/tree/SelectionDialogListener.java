/*
 * On a click, opens a ViewPane over the owner of the original profile's store, keyed by the
 * editor's settings. It then marks the profile editor's third set in the pane's SelectionTracker.
 * The pane's callback ignores command 1. For any other command, it rebuilds the third set from
 * every registry item that the tracker marks as selected, then refreshes the set's text area.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectionDialogListener extends MouseAdapter {

    /**
     * Decoded once when the class loads, and logged on each click.
     */
    private static final String MESSAGE = decode("");

    final ProfileEditorDialog owner;
    private ViewPane dialog;

    private SelectionDialogListener(ProfileEditorDialog owner) {
        this.owner = owner;
    }

    /** Opens the item selection for the dialog's third set when its text area is clicked. */
    SelectionDialogListener(ProfileEditorDialog owner, Object marker) {
        this(owner);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        DebugLog.log(MESSAGE);

        final Topic topic
                = ProfileEditorDialog.getOriginalProfile(owner).getStore();

        dialog = new ViewPane(topic.getOwner(),
                ProfileEditorDialog.getSettings(owner).getKey(),
                command -> {
                    if (command == 1) {
                        return;
                    }

                    ProfileEditorDialog.getThirdSet(owner).clear();
                    // The callback reads the pane through the field because the lambda is created
                    // before dialog is assigned.
                    SelectionTracker selection = dialog.hasChanges();
                    for (Item node
                            : DiagramRegistry.getAllItems()) {
                        if (selection.isSelected(node)) {
                            ProfileEditorDialog.getThirdSet(owner).add(node);
                        }
                    }

                    ProfileEditorDialog.getThirdSetArea(owner).setText(
                            ProfileEditorDialog.getThirdSetText(owner));
                }, "",
                Strings.ownerOf(event));

        // Marking the current third set seeds the tracker, so the callback's rebuild starts from
        // the existing choice.
        SelectionTracker selection = dialog.hasChanges();

        ProfileEditorDialog.getThirdSet(owner).forEach(item -> {
            selection.select(item);
        });
    }

    // XOR-decodes a string constant of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 55;
                    break;
                case 4:
                    key = 77;
                    break;
                case 5:
                    key = 86;
                    break;
                default:
                    key = 34;
                    break;
            }
            // Each char is XORed with a mask chosen by its position modulo 7, which makes decode
            // its own inverse; the result is interned.
            chars[i] = (char) (chars[i] ^ (4 ^ key));
        }
        return new String(chars).intern();
    }
}
