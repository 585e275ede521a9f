package app.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * A Transferable that offers no data flavors and no data.
 *
 * @see Transferable
 */

class EmptyTransferable implements Transferable {

    private static final DataFlavor EMPTY_FLAVORS[] = new DataFlavor[0];

    public EmptyTransferable() {
    }

    /**
     * Returns no data flavors.
     *
     * @return an empty array
     */
    public DataFlavor[] getTransferDataFlavors() {
        return EMPTY_FLAVORS;
    }

    /**
     * No flavor is supported.
     *
     * @param flavor the requested flavor for the data
     * @return always false
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return false;
    }

    /**
     * There is no data to transfer.
     *
     * @param flavor the requested flavor for the data
     * @return always null
     */
    public Object getTransferData(DataFlavor flavor) {
        return null;
    }
}
