/*
 * On a click, shows a CheckedHierarchyTree in an OK/Cancel dialog anchored to the clicked
 * component. The tree is built from the owner of the profile's store and the editor's second set.
 * On OK, the tree's selection replaces the second set and its text area is refreshed; on Cancel
 * nothing changes. TEXTS index 0 is logged on each click and index 1 is localized as the title.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class TextAreaClickListener extends MouseAdapter {

    private static final String[] TEXTS = decodeAll("", 46, 2);

    final ProfileEditorDialog owner;

    private TextAreaClickListener(ProfileEditorDialog owner) {
        this.owner = owner;
    }

    /** Opens the tree of assets for the dialog's second set when its text area is clicked. */
    TextAreaClickListener(ProfileEditorDialog owner, AccessMarker marker) {
        this(owner);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        final String title
                = TEXTS[0];
        DebugLog.log(title);

        CheckedHierarchyTree tree
                = new CheckedHierarchyTree(
                        ProfileEditorDialog.getProfile(owner).getStore().getOwner(),
                        ProfileEditorDialog.getSecondSet(owner));

        SizedScrollPane9 scroller
                = new SizedScrollPane9(this, tree, tree);

        final String dialogTitle
                = TEXTS[1];
        int result = JOptionPane.showConfirmDialog(event.getComponent(),
                scroller,
                Strings.localize(dialogTitle),
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);

        if (result == JOptionPane.OK_OPTION) {
            ProfileEditorDialog.getSecondSet(owner).clear();
            // Clearing first makes the tree's selection replace the set instead of merging into
            // it.
            ProfileEditorDialog.getSecondSet(owner).addAll(tree.getSelected());

            ProfileEditorDialog.getSecondSetArea(owner).setText(
                    ProfileEditorDialog.getSecondSetText(owner));
        }
    }

    // Splits the packed constants into length-prefixed parts and decodes each part
    private static String[] decodeAll(String packed, int firstLength, int count) {
        String[] result = new String[count];
        int index = 0;
        int length = firstLength;
        // pos starts at -1 so that the first increment lands on 0. With firstLength 46, the first
        // part is chars 0 to 45, char 46 gives the next part's length L, and that part spans chars
        // 47 to 46+L.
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
                    key = 15;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 20;
                    break;
                case 4:
                    key = 118;
                    break;
                case 5:
                    key = 125;
                    break;
                default:
                    key = 64;
                    break;
            }
            // The XOR mask depends only on the char's position modulo 7, so running decode twice
            // restores the input.
            chars[i] = (char) (chars[i] ^ (76 ^ key));
        }
        return new String(chars).intern();
    }
}
