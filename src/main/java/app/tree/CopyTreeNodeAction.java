package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Hands the name of the first selected tree node to {@link Launcher2#findInDirectory}.
 */
class CopyTreeNodeAction extends AbstractAction {

    /**
     * Owner whose tree supplies the selection.
     */
    final TreePanel owner;

    /**
     * Cached strings for this class (lookup key of the label and the argument
     * passed along with the node name).
     */
    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        String packed = "";
        int count = 0;
        int start = 0;
        int length = 6;
        while (true) {
            decoded[count++] = decode(packed.substring(start, start + length));
            start += length;
            if (start >= packed.length()) {
                break;
            }
            length = packed.charAt(start);
            start++;
        }
        labels = decoded;
    }

    // Reverses the XOR encoding of a single entry.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (22 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

	CopyTreeNodeAction(TreePanel tree)
	{
		super();
		this.owner = tree;
		Strings.bind(this, labels[1]);
	}

	// ── PERFORM ──

	/**
	 * Passes the first selected node's name to
	 * {@link Launcher2#findInDirectory}. No-op when the selection is empty or
	 * not a NameNode.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		TreePath[] paths = TreePanel.getTree(this.owner).getSelectionPaths();
        if (paths == null || paths.length == 0) {
            return;
        }
        Object last = paths[0].getLastPathComponent();
        if (!(last instanceof DefaultMutableTreeNode)) {
			return;
		}
        Object o = ((DefaultMutableTreeNode)last).getUserObject();
		if (o instanceof NameNode) {
			NameNode nameLabel = (NameNode)o;
			Launcher2.findInDirectory(labels[0], nameLabel.getName());
		}
    }
}
