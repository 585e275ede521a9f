/*
 * Builds a popup menu whose sub-menus are created on the first build and emptied and refilled on
 * later ones, so every createMenu call, and getMenu through it, reflects the store's current keys.
 * Menu items reach the owner window, store and panel through the static accessors. Menu titles and
 * two class-level names come from a label table filled once in the static initializer.
 */
package app.tree;

import java.awt.Window;
import java.util.Collection;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Builds a popup menu with one fixed item plus four sub-menus filled from the
 * keys of the GraphStore.
 */
public class NodeContextMenu {

    static final String pageTitle;
    static final String nodeTitle;
    private static final String[] menuNames;
    private static final String[] labels;

    private final Window owner;
    private final GraphStore nodeSource;
    private final AbstractGraphPanel graphPanel;

    private JMenu nodeMenu;
    private JMenu linkMenu;
    private JMenu circleMenu;
    private JMenu groupMenu;

    NodeContextMenu(Window owner, DocumentViewer viewer, AbstractGraphPanel graphPanel) {
        this.owner = owner;
        // The key source is the viewer's index, fixed for the menu's lifetime.
        this.nodeSource = viewer.getIndex();
        this.graphPanel = graphPanel;
    }

    JPopupMenu createMenu() {
        // A new popup is made on each call, but the four sub-menus are the same objects, so adding
        // them here moves them from any earlier popup.
        JPopupMenu menu = new JPopupMenu(Strings.get(labels[0]));
        rebuildMenus();
        menu.add(new MainMenuItem(this, null));
        menu.add(nodeMenu);
        menu.add(linkMenu);
        menu.addSeparator();
        menu.add(groupMenu);
        menu.add(circleMenu);
        return menu;
    }

    /** The menu, made anew so that it lists the store's names as they are now. */
    JPopupMenu getMenu() {
        return createMenu();
    }

    private void rebuildMenus() {
        // Node menu
        if (nodeMenu == null) {
            nodeMenu = new JMenu(Strings.get(labels[5]));
        } else {
            nodeMenu.removeAll();
        }
        // Keys are fetched once and reused, so all four sub-menus list the same names in the same
        // order.
        Collection<String> keys = nodeSource.getKeys();
        for (String key : keys) {
            nodeMenu.add(new NodeMenuItem(this, key, null));
        }

        // Link menu
        if (linkMenu == null) {
            linkMenu = new JMenu(Strings.get(labels[4]));
        } else {
            linkMenu.removeAll();
        }
        for (String key : keys) {
            linkMenu.add(new LinkMenuItem(this, key, null));
        }

        // Group menu
        if (groupMenu == null) {
            groupMenu = new JMenu(Strings.get(labels[1]));
        } else {
            groupMenu.removeAll();
        }
        for (String pageName : keys) {
            groupMenu.add(new GroupMenuItem(this, pageName, null));
        }

        // Circle menu
        if (circleMenu == null) {
            circleMenu = new JMenu(Strings.get(labels[2]));
        } else {
            circleMenu.removeAll();
        }
        for (String key : keys) {
            circleMenu.add(new CircleMenuItem(this, key, null));
        }
    }

    static Window ownerOf(NodeContextMenu menu) {
        return menu.owner;
    }

    static GraphStore nodeSourceOf(NodeContextMenu menu) {
        return menu.nodeSource;
    }

    static void rebuildMenusOf(NodeContextMenu menu) {
        menu.rebuildMenus();
    }

    static String[] getMenuNames() {
        return menuNames;
    }

    static AbstractGraphPanel graphPanelOf(NodeContextMenu menu) {
        return menu.graphPanel;
    }

    static {
        // Seven labels come from two strings read in turn, with first chunk lengths 4 and 6 and
        // keys 22 and 45.
        String[] decoded = new String[7];
        int i = 0;

        String s = "";
        int length = s.length();
        int chunkLength = 4;
        int key = 22;
        boolean lastPart = false;
        int pos = -1;

        // Each chunk is XOR-decoded; the char after a chunk holds the next chunk's length.
        while (true) {
            pos++;
            char[] chars = s.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                // The mask cycles every seven chars of the chunk and is XORed with the key before
                // being applied.
                switch (n % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 75;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 118;
                    break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[i++] = new String(chars).intern();

            // Worked case: a chunk of length 4 from pos 0 covers chars 0 to 3, pos becomes 4,
            // whose char gives the next length, and the next chunk starts at 5.
            if ((pos += chunkLength) < length) {
                chunkLength = s.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            s = "";
            length = s.length();
            chunkLength = 6;
            key = 45;
            pos = -1;
        }

        // labels must be set before the lines below, which look up two of its entries.
        labels = decoded;
        pageTitle = Strings.get(labels[6]);
        nodeTitle = Strings.get(labels[3]);
        // getMenuNames returns this array itself, with pageTitle first and nodeTitle second.
        menuNames = new String[] {pageTitle, nodeTitle};
    }
}
