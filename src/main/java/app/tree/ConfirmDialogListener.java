/*
 * Lets the user choose names for the profile editor's first set in an OK/Cancel dialog. On a
 * click, the current first set is copied into a NameSet over the primary provider and shown in a
 * TextPanel inside a scroll pane. After OK, the set is rebuilt from the provider's entries and its
 * text area is refreshed. TEXTS holds the two strings used here: index 1 is logged on each click
 * and index 0 is localized as the dialog title.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class ConfirmDialogListener extends MouseAdapter {

    private static final String[] TEXTS = decodeAll("", 8, 2);

    final ProfileEditorDialog owner;

    private ConfirmDialogListener(ProfileEditorDialog owner) {
        this.owner = owner;
    }

    ConfirmDialogListener(ProfileEditorDialog owner, Object marker) {
        this(owner);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        final String title
                = TEXTS[1];
        DebugLog.log(title);

        // The working copy starts from the current first set, so the panel shows the existing
        // choice, and Cancel leaves the owner's set untouched.
        NameSet nameSet = new NameSet(DiagramRegistry.getPrimaryProvider());
        ProfileEditorDialog.getFirstSet(owner).forEach(node -> {
            nameSet.add(node);
        });

        TextPanel panel = new TextPanel(nameSet,
                ProfileEditorDialog.isReadOnly(owner));

        SizedScrollPane8 scroller
                = new SizedScrollPane8(this, panel, panel);

        final String dialogTitle
                = TEXTS[0];
        int result = JOptionPane.showConfirmDialog(ProfileEditorDialog.getFrame(owner),
                scroller,
                Strings.localize(dialogTitle),
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);

        // The set is refilled in the provider's entry order, so only entries that the provider
        // still lists and that nameSet holds are kept.
        if (result == JOptionPane.OK_OPTION) {
            ProfileEditorDialog.getFirstSet(owner).clear();
            DiagramRegistry.getPrimaryProvider().getEntries().forEach(node -> {
                if (nameSet.getStore().contains(node)) {
                    ProfileEditorDialog.getFirstSet(owner).add(node);
                }
            });

            ProfileEditorDialog.getFirstSetArea(owner).setText(
                    ProfileEditorDialog.getFirstSetText(owner));
        }
    }

    // Splits the packed constants into length-prefixed parts and decodes each part
    private static String[] decodeAll(String packed, int firstLength, int count) {
        String[] result = new String[count];
        int index = 0;
        int length = firstLength;
        // pos starts at -1 because each pass first steps over one char. With firstLength 8, the
        // first part is chars 0 to 7, the char at 8 gives the next length L, and the next part is
        // chars 9 to 8+L.
        int pos = -1;
        while (true) {
            pos++;
            result[index++] = decode(packed.substring(pos, pos + length));
            pos += length;
            if (pos >= packed.length()) {
                break;
            }
            length = packed.charAt(pos);
        }
        return result;
    }

    // XOR-decodes a string constant of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 107;
                    break;
                case 4:
                    key = 85;
                    break;
                case 5:
                    key = 100;
                    break;
                default:
                    key = 89;
                    break;
            }
            // Each char is XORed with a mask that depends on its position modulo 7, so applying
            // decode twice returns the input; interning lets equal constants share one instance.
            chars[i] = (char) (chars[i] ^ (58 ^ key));
        }
        return new String(chars).intern();
    }
}
