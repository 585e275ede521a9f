/*
 * Shows a frame holding a SettingsPanel2 built from a DocumentViewer, with confirm and cancel
 * actions in a bottom toolbar. Confirm asks the panel to save and reports 0 to the optional
 * callback; cancel calls the panel's onClose and reports 1. In both cases the callback runs before
 * WindowStack closes the top window, which is the reverse of the order in SettingsDialog2.finish.
 * Helper classes such as the close listener and the two actions reach the private methods through
 * the static invoke and get methods.
 */
package app.tree;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeSelectionDialog {

    private final DocumentViewer context;
    private final IndexCallback callback;
    private final JFrame frame;
    private final Set<AssetNode> selectedItems = new HashSet<>();
    private final Set<AssetNode> pendingItems = new HashSet<>();
    private final Map<DefaultMutableTreeNode, List<AssetNode>> nodeItems = new HashMap<>();
    private final SettingsPanel2 tree;
    private final String windowTitle;

    public TreeSelectionDialog(DocumentViewer context, IndexCallback callback, String groupTitle, GraphicsConfiguration gc) {
        this.context = context;
        this.callback = callback;
        this.windowTitle = groupTitle;
        this.frame = Strings.createFrame(this.windowTitle, gc);
        // The window's close button does nothing by itself; handling is left to
        // ListWindowCloseListener.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ListWindowCloseListener(this, null));
        Container contentPane = frame.getContentPane();
        tree = new SettingsPanel2(context);
        JScrollPane treeScroll = new JScrollPane(tree.getPanel());
        // The scroll pane and the toolbar are placed under region strings from labels, and
        // labels[1] is passed to ButtonFactory for the toolbar item between the two actions.
        contentPane.add(treeScroll, labels[0]);
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        // Glue followed by a 20-pixel strut pushes the three buttons to the right end of the
        // toolbar.
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(Box.createHorizontalStrut(20));
        toolbar.add(new ConfirmTreeAction(this));
        toolbar.add(ButtonFactory.create(labels[1]));
        toolbar.add(new CancelTreeAction(this));
        contentPane.add(toolbar, labels[2]);
        // The size comes from WindowLayout.scaledSize with 50 and is set before the frame is
        // shown.
        frame.setSize(WindowLayout.scaledSize(frame, 50));
        WindowStack.show(context, frame);
    }

    private void confirm() {
        tree.save();
        if (callback != null) {
            callback.accept(0);
        }
        WindowStack.closeTop(context);
    }

    private void cancel() {
        tree.onClose();
        if (callback != null) {
            callback.accept(1);
        }
        WindowStack.closeTop(context);
    }

    /**
     * Reports whatever tree.isSupported() returns; that value is what the change check sees.
     */
    private boolean hasTreeChanges() {
        return tree.isSupported();
    }

    static void invokeConfirm(TreeSelectionDialog dialog) {
        dialog.confirm();
    }

    static boolean invokeHasTreeChanges(TreeSelectionDialog dialog) {
        return dialog.hasTreeChanges();
    }

    static JFrame getFrame(TreeSelectionDialog dialog) {
        return dialog.frame;
    }

    static String getWindowTitle(TreeSelectionDialog dialog) {
        return dialog.windowTitle;
    }

    static void invokeCancel(TreeSelectionDialog dialog) {
        dialog.cancel();
    }


    private static final String[] labels;

    static {
        // Length-prefixed segments, each XOR-decoded with base 127 and a rotating 7-entry table
        String data = "";
        int blockLen = data.length();
        // There is a single block: the first segment has a fixed length of 6, and each later
        // length is read from the char after the previous segment, which pos++ then skips.
        int segmentLength = 6;
        int pos = -1;
        String[] result = new String[3];
        int idx = 0;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0 -> mask = 70;
                    case 1 -> mask = 105;
                    case 2 -> mask = 62;
                    case 3 -> mask = 20;
                    case 4 -> mask = 18;
                    case 5 -> mask = 51;
                    default -> mask = 72;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (127 ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            result[idx++] = new String(chars).intern();
            if ((pos += segmentLength) < blockLen) {
                segmentLength = data.charAt(pos);
                continue;
            }
            // The loop ends as soon as pos reaches the end of the data; result has 3 slots.
            break;
        }

        labels = result;
    }

}
