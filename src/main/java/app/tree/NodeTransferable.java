/*
 * Wraps a TreePath so it can be carried in a drag and drop under one flavor, NODE_FLAVOR.
 * isDataFlavorSupported accepts any flavor whose representation class is TreePath, not only
 * NODE_FLAVOR. getTransferData returns the same path object for such flavors and throws
 * UnsupportedFlavorException for all others.
 */
package app.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

public class NodeTransferable implements Transferable {
    public static final DataFlavor NODE_FLAVOR;
    /**
     * Static initialization finishes before any instance exists, so NODE_FLAVOR is already set
     * when this array is built.
     */
    DataFlavor[] flavors = { NODE_FLAVOR };
    TreePath path;

    public NodeTransferable(TreePath tp) {
        path = tp;
    }

    @Override
    public synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.getRepresentationClass() == TreePath.class;
    }

    @Override
    public synchronized Object getTransferData(final DataFlavor flavor)
            throws UnsupportedFlavorException {
        if (isDataFlavorSupported(flavor))
            return path;
        throw new UnsupportedFlavorException(flavor);
    }

    // the flavor's display name is stored scrambled
    private static String unscramble(String packed) {
        // Each character is XORed with 79 and with the mask entry at its position modulo 7; the
        // result is interned.
        int[] mask = { 22, 47, 113, 34, 106, 28, 120 };
        char[] chars = packed.toCharArray();
        int index = 0;
        do {
            chars[index] ^= 79 ^ mask[index % 7];
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    static {
        NODE_FLAVOR = new DataFlavor(TreePath.class, unscramble(""));
    }
}
