package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JPopupMenu;

class ContextMenuListener extends MouseAdapter {
    final PrintDialog owner;
    private static final String[] labels;

    private ContextMenuListener(PrintDialog printDialog) {
        owner = printDialog;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        String[] strings = Resources2.getStrings();
        JPopupMenu jPopupMenu = new JPopupMenu(labels[1]);
        jPopupMenu.add(new PopupMenuEntry(owner));
        Iterator iterator = DiagramRegistry.getValidRecent().iterator();
        while (iterator.hasNext()) {
            Topic topic = (Topic) iterator.next();
            if (strings == null) {
                return;
            }
            if (PrintDialog.getContext(owner).getCapabilities().hasValue(topic, labels[0])) {
                jPopupMenu.add(new PopupMenuEntry(owner, PrintDialog.getContext(owner).resolveEntry(topic)));
            }
            if (strings == null) break;
        }
        jPopupMenu.show(PrintDialog.getView(owner), event.getX(), event.getY());
    }

    ContextMenuListener(PrintDialog printDialog, AccessMarker access) {
        this(printDialog);
    }

    // decodes the menu labels
    static {
        String[] stringArray = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                char key;
                switch (pos % 7) {
                    case 0: {
                        key = 'G';
                        break;
                    }
                    case 1: {
                        key = '+';
                        break;
                    }
                    case 2: {
                        key = '\u0006';
                        break;
                    }
                    case 3: {
                        key = '\u0015';
                        break;
                    }
                    case 4: {
                        key = 'K';
                        break;
                    }
                    case 5: {
                        key = '\u0015';
                        break;
                    }
                    default: {
                        key = '9';
                    }
                }
                chars[pos] = (char)(chars[pos] ^ (1 ^ key));
                pos++;
            } while (pos < chars.length);
            stringArray[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = stringArray;
    }

}
