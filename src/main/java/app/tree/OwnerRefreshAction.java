/*
 * Opens a NodeEditDialog on the tree's selected node, with the owner's label and the tree's
 * graphics configuration. When no node is selected, actionPerformed does nothing. The action hands
 * itself to the dialog as its IndexCallback, so accept decides whether the tree is repainted
 * afterwards.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OwnerRefreshAction extends AbstractAction implements IndexCallback {

    /**
     * Listener that supplies the selected node, the label and the tree, each read at the moment
     * the action fires.
     */
    final TreeMouseListener2 owner;

    /**
     * Label text, decoded once when the class loads and localized in the constructor.
     */
    private static final String text = decode("");

    OwnerRefreshAction(TreeMouseListener2 scrollPaneMouseListener2) {
        owner = scrollPaneMouseListener2;
        Strings.configure(this, null, Strings.localize(text), null);
    }

    // XOR-decodes an embedded string
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 30;
                    break;
                case 4:
                    key = 38;
                    break;
                case 5:
                    key = 118;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (29 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (TreeMouseListener2.getSelectedItem(owner) == null) {
            return;
        }

        new NodeEditDialog(TreeMouseListener2.getSelectedItem(owner), this, TreeMouseListener2.getLabel(owner), TreeMouseListener2.getTree(owner).getGraphicsConfiguration());
    }

    @Override
    public void accept(int exitCode) {
        // Only exit code 0 repaints the tree. Any other code leaves the tree as it was last drawn.
        if (exitCode == 0) {
            TreeMouseListener2.getTree(owner).repaint();
        }
    }

}
