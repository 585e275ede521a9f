/*
 * Swing action that deactivates its ToolWindow when fired. A window that is not dirty is
 * deactivated at once. For a dirty window it shows a yes/no question on the window's frame, using
 * the window's title, and deactivates only when askYesNo returns false.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ConfirmAction extends AbstractAction {
    final ToolWindow owner;
    private static final String actionName;

    static {
        char[] chars = "".toCharArray();
        int limit = chars.length;
        int i = 0;
        int key = 5;
        // XOR-decodes the encrypted name; the first character is decoded before the length is checked
        do {
            chars[i] = (char)(chars[i] ^ (key ^ masker(i)));
            ++i;
        } while (i < limit);
        String decoded = new String(chars).intern();
        actionName = decoded;
    }

    ConfirmAction(ToolWindow owner) {
        super();
        this.owner = owner;
        Strings.install(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Because of short-circuit evaluation, askYesNo runs only for a dirty window, so a clean
        // window never shows the dialog.
        if(!ToolWindow.isDirtyOf(owner)
                || !MessageDialogs.askYesNo(ToolWindow.getFrame(owner), ToolWindow.getTitle(owner)))
            ToolWindow.deactivateOf(owner);
    }

    /**
     * Returns one of seven fixed values picked by i % 7, so the sequence repeats every seven
     * indices.
     */
    private static int masker(int i) { switch (i % 7) {
        case 0: return 79;
        case 1: return 123;
        case 2: return 54;
        case 3: return 120;
        case 4: return 80;
        case 5: return 98;
        default: return 71;
        }
    }
}
