/*
 * Switches the attribute table's background between grey and green, depending on whether one
 * attribute of the owner's dialog model is empty; the attribute key is decoded once in the static
 * initializer and read on each callback.
 */
package app.tree;

/**
 * Callback that sets the table background
 * depending on an attribute value.
 */
class HighlightListener implements IndexCallback {
    /** Enclosing owner. */
    final ItemOwner owner;
    /** Key looked up in the attributes. */
    private static final String KEY;

    static {
        final int[] mask = {73, 64, 20, 57, 41, 123, 15};
        final char[] chars = "".toCharArray();
        int k = 0;
        do {
            // Each char is XORed with 10 and with the mask entry at k modulo 7, so the mask
            // repeats every seven chars.
            chars[k] = (char) (chars[k] ^ 10 ^ mask[k % 7]);
            k++;
        } while (k < chars.length);
        KEY = new String(chars).intern();
    }

    /** Constructor. */
    private HighlightListener(final ItemOwner owner) {
        this.owner = owner;
    }

    @Override public void accept(int type) {
        final NodeEditDialog model = NodeEditDialog.getModelOf(owner.dialog);
        final Attributes attrs = model.getAttributes();
        final String s = attrs.get(KEY);
        // An empty value gives grey; any other value gives green.
        if (HelpWindow.isEmptyValues(s)) {
            NodeEditDialog.getTableOf(owner.dialog).setBackground(HelpWindow.greyColor);
        } else {
            NodeEditDialog.getTableOf(owner.dialog).setBackground(HelpWindow.greenColor);
        }
    }

    HighlightListener(ItemOwner owner, ReportWindowFactory factory) {
        this(owner);
    }
}
