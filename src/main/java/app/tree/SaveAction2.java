/*
 * Either saves an entry dialog or settles the match window's unsaved state, depending on which
 * constructor built the action. For the match window, actionPerformed asks
 * MatchWindow.checkModified and, when there are changes, a yes/no dialog, and discards the changes
 * unless both pass.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveAction2 extends AbstractAction {
    final MatchWindow window;

    SaveAction2(final MatchWindow window) {
        super();
        this.window = window;
        Strings.localize(this, label);
    }

    /** The entry dialog this action saves, where it sits in one. */
    private EntryDialog entryDialog;

    /**
     * Chains to the match-window constructor with null so the shared label is applied; window
     * stays null and the non-null entryDialog sends every run to EntryDialog.saveFrom instead.
     */
    SaveAction2(final EntryDialog dialog) {
        this((MatchWindow) null);
        this.entryDialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        if (entryDialog != null) {
            EntryDialog.saveFrom(entryDialog);
            return;
        }
        // discardChanges runs when checkModified is false, or when it is true and askYesNo returns
        // false; only a true answer to both leaves the window as it is here.
        if (!MatchWindow.checkModified(window) ||
                !MessageDialogs.askYesNo(MatchWindow.getFrame(window), MatchWindow.getTitle(window))) {
            MatchWindow.discardChanges(window);
        }
    }

    static {
        label = decode("", 1);
    }

    /** XOR-decodes an obfuscated string with the given key. */
    private static String decode(final String encoded, final int key) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

	private static final String label;

};
