package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * Selects all entries through the frame's action queue.
 */
final class SelectAllAction extends AbstractAction {
    final ExplorerFrame owner;

    //---- Constructor ----

    SelectAllAction(final ExplorerFrame frame) {
        super();

        owner = frame;

        Strings.localize(this, strings[1]);

        // Register keyboard shortcutKey:
        ExplorerFrame.getLeftTree(owner).registerKeyboardAction(this, strings[0],
            KeyBindings.keyStrokeFor('Y'), JComponent.WHEN_FOCUSED);
        ExplorerFrame.getRightTree(owner).registerKeyboardAction(this, strings[0],
            KeyBindings.keyStrokeFor('Y'), JComponent.WHEN_FOCUSED);
    }

    //---- Implementation ----

    /**
     * Invoked to select all entries through the action queue.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        ExplorerFrame.getActionQueue(owner).redo();
    }

    private static final String[] strings;

    //  Decode the packed strings; after the first chunk, each chunk is
    //  preceded by a char holding its length:
    static {
        final String[] decoded = new String[2];
        final int[] mask = {3, 22, 65, 87, 114, 28, 104};
        final String packed = "";
        final int packedLength = packed.length();
        int count = 0;
        char chunkLength = '\u0004';
        int position = -1;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (45 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }
}
