/*
 * Swing action that asks the user for a value in a ValuePickerDialog and stores the result in
 * match. It then clears the left tree's selection and reveals every category of the root item
 * whose source is that same object. The last choice is passed back into the dialog as its starting
 * value the next time the action fires.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectNodeAction extends AbstractAction {
    final ToolWindow owner;
    /**
     * Kept between firings, and null before the first one.
     */
    private TreeNode5 match;
    private static final String actionName;

    static {
        char[] chars = "".toCharArray();
        int limit = chars.length;
        int i = 0;
        int key = 81;
        // XOR-decodes the encrypted name; the first character is decoded before the length is checked
        do {
            chars[i] = (char)(chars[i] ^ (key ^ masker(i)));
            ++i;
        } while (i < limit);
        String decoded = new String(chars).intern();
        actionName = decoded;
    }

    SelectNodeAction(ToolWindow owner) {
        super();
        this.owner = owner;
        Strings.install(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        match = new ValuePickerDialog(ToolWindow.getWorkspace(owner),
                this.match,
                ToolWindow.getFrame(owner).getGraphicsConfiguration()).getValue();
        // The selection is cleared only after the dialog returns, so the reveals that follow start
        // from an empty selection.
        ToolWindow.getLeftTree(owner).clearSelection();
        for(MindMapNode item:ToolWindow.getRootItem(owner).getCategories()) {
            // == compares identity, so only the very same object matches, not an equal copy; a
            // null result matches items whose source is null.
            if(match == item.getSource()) ToolWindow.getLeftTree(owner).revealNode(item);
        }
    }

    /**
     * Returns one of seven fixed values picked by i % 7, so the sequence repeats every seven
     * indices.
     */
    private static int masker(int i) { switch (i % 7) {
        case 0: return 61;
        case 1: return 115;
        case 2: return 87;
        case 3: return 78;
        case 4: return 12;
        case 5: return 78;
        default: return 55;
        }
    }
}
