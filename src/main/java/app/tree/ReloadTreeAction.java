/*
 * Swing action that adds every selected tag to every selected item of its ToolWindow and then
 * calls treeDidChange on the left tree once. It follows the same steps as ClearTreeAction: it is
 * disabled at construction when the owner is read-only, it collects the item selection first and
 * returns early when it is empty, and it collects the tag selection only after that.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;

final class ReloadTreeAction extends AbstractAction {
    final ToolWindow owner;
    private static final String actionName;

    static {
        char[] chars = "".toCharArray();
        int limit = chars.length;
        int i = 0;
        int key = 36;
        // XOR-decodes the encrypted name; the first character is decoded before the length is checked
        do {
            chars[i] = (char)(chars[i] ^ (key ^ masker(i)));
            ++i;
        } while (i < limit);
        String decoded = new String(chars).intern();
        actionName = decoded;
    }

    ReloadTreeAction(ToolWindow owner) {
        super();
        this.owner = owner;
        Strings.install(this, actionName);
        // The enabled state is taken from the owner's read-only flag at the moment the action is
        // built.
        this.setEnabled(!ToolWindow.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        ToolWindow.collectSelectedItemsOf(this.owner);
        // With no items selected, the tags are never collected and the tree gets no treeDidChange
        // call.
        if(ToolWindow.getSelectedItems(this.owner).isEmpty()) return;
        ToolWindow.collectSelectedTagsOf(this.owner);
        Iterator<MindMapNode> items = ToolWindow.getSelectedItems(owner).iterator();
        while(items.hasNext()) {
            MindMapNode item = items.next();
            // Every item gets every selected tag, so 2 items and 4 tags give 8 addTagToItemOf
            // calls.
            for(LabeledItem tag : (Set<LabeledItem>) ToolWindow.getSelectedTags(owner)) {
                ToolWindow.addTagToItemOf(this.owner, item, tag);
            }
        }
        // A single notification after all additions lets the left tree redraw once.
        ToolWindow.getLeftTree(owner).treeDidChange();
    }

    /**
     * Returns one of seven fixed values picked by i % 7; remainder 6 falls through to the final
     * return.
     */
    private static int masker(int i) {
        int r = i % 7;
        switch (r) {
            case 0: return 94;
            case 1: return 44;
            case 2: return 24;
            case 3: return 3;
            case 4: return 66;
            case 5: return 120;
        }
        return 24;
    }
}
