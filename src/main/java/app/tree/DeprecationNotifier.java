package app.tree;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Displays warning messages defined in XML.
 * Manages user preferences for dismissing notifications via checkbox.
 */
public class DeprecationNotifier {

    /** Message texts by key. Populated by {@link #loadMessages(Node)}. */
    private static Map<String, String> messages;
    /** The application context. */
    private final DocumentViewer host;
    /** Keys for which the user has checked "do not show again". */
    private Set<String> dismissed = new HashSet<>();
    /** Last time (epoch ms) a message key was displayed. */
    private Map<String, Long> lastShown = new HashMap<>();

    /** Decoded string pool. */
    private static final String[] strings;

    // Decodes the string pool: length-prefixed chunks, each character XOR-ed with the block key and a rotating mask.
    static {
        String[] pool = new String[17];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 111;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            pool[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\r';
            position = -1;
            key = 103;
            lastBlock = true;
        }
        strings = pool;
        messages = new HashMap<>();
    }

    /**
     * Import messages from an XML section.
     * @param schema document containing the messages section
     */
    public static void loadMessages(Node schema) {
        int b0 = ReportBase.controlFlag();
        if (schema == null) return;
        Node section = schema.findElementByName(strings[14]);
        if (section == null) return;

        for (Node node : section.getElementsByName(strings[5])) {
            String key = node.setAttr("", null);
            String msg = node.getNodeName();
            if (key != null && !messages.containsKey(key)) {
                messages.put(key, msg);
            }
            if (b0 != 0) break;
        }
    }

    public DeprecationNotifier(DocumentViewer host) {
        this.host = host;
    }

    /**
     * Number of loaded messages.
     * @return count of keys
     */
    public int size() {
        return messages.size();
    }

    /**
     * Whether the user has suppressed notifications for {@code key}.
     * @param key message key
     * @return true when the message is known and has been dismissed
     */
    private boolean isDismissed(String key) {
        return messages.containsKey(key) && dismissed.contains(key);
    }

    /**
     * Displays a single notification with the text registered for {@code key}.
     * @param key message key
     */
    public void show(String key) {
        showThrottled(key, null);
    }

    /**
     * Displays a notification with an extra suffix, honoring per-key dismissal.
     * @param key    dismiss-tracking key
     * @param suffix extra text appended after the message, may be {@code null}
     */
    public void showThrottled(String key, String suffix) {
        String pattern = messages.get(key);
        if (pattern == null) return;

        // already dismissed
        if (dismissed.contains(key)) return;

        // suppress if shown within the last 5 minutes
        long now = System.currentTimeMillis();
        if (lastShown.get(key) != null
                && now - lastShown.get(key) < 300_000) {
            return;
        }
        lastShown.put(key, now);

        String msg = suffix == null ? pattern : (pattern + suffix);
        if (Log.isConsoleMode() || Log.isFileOpen()) return;

        displayDialog(key, msg);
    }

    /**
     * Shows a modal dialog with the message, HTML-renderable body, and suppression checkbox.
     * @param key message key
     * @param msg message text (may contain HTML)
     */
    private void displayDialog(String key, String msg) {
        JPanel root = new JPanel(new BorderLayout());
        JEditorPane ep = new JEditorPane(strings[4], String.format(strings[7], msg));
        ep.setEditable(false);

        JScrollPane sp = new JScrollPane(ep);
        sp.setPreferredSize(WindowLayout.scaledSize(WindowStack.topWindow(host), 33));
        root.add(sp, strings[0]);

        JCheckBox dsm = new JCheckBox(Translations.translate(strings[3]));
        root.add(dsm, strings[8]);

        Window win = WindowStack.topWindow(host);
        JOptionPane.showMessageDialog(win, root,
            host.toString(), JOptionPane.WARNING_MESSAGE, null);

        if (dsm.isSelected()) {
            dismissed.add(key);
        }

        SwingUtilities.invokeLater(() -> {
            if (win != null) win.repaint();
        });
    }

    /**
     * Collects root nodes that are not deleted, have no children and are not
     * visible leaves. Logs them when no messages are loaded, and otherwise
     * lists them in a notification.
     */
    public void reportIssues() {
    int b0 = ReportBase.branchFlag();
        if (isDismissed("")) return;

        host.getRegistry().rebuild();

        ArrayList<MindMapNode> danglingConcepts = new ArrayList<>();
        Iterator<MindMapNode> iterator = host.getRegistry().getRootNode().iterator();
        boolean skip;
        while (true) {
            if (iterator.hasNext()) {
                MindMapNode root = iterator.next();
                skip = root.isDeleted();
                if (b0 == 0) {
                    break;
                }
                if (skip && b0 != 0 || root.hasChildren() && b0 != 0) {
                    continue;
                }
                if (!root.isVisibleLeaf()) {
                    danglingConcepts.add(root);
                }
                if (b0 != 0) {
                    continue;
                }
            }
            skip = danglingConcepts.isEmpty();
            break;
        }

        if (skip) return;

        warnings:
        {
            if (size() == 0) {
                Log.logFormatted(LogLevel.WARNING, strings[15], Strings.text(strings[10]), Strings.text(strings[12]));
                for (MindMapNode mn : danglingConcepts) {
                    Log.logFormatted(LogLevel.WARNING, strings[1], mn);
                    if (b0 == 0) break warnings;
                }
            }

            if (AppEdition.isAcknowledged()) return;
        }
        if (isDismissed("")) return;

        StringBuilder sb = new StringBuilder();
        sb.append(':').append(strings[9]);
        for (MindMapNode n : danglingConcepts) {
            sb.append(strings[2]).append(n);
            if (b0 == 0) return;
            if (b0 == 0) break;
        }
        sb.append(strings[13]);
        showThrottled("", sb.toString());
    }

    /**
     * Reports through the security component when a plugin gives the looked-up
     * column a positive weight but no non-omitted root node carries either marker.
     */
    public static void checkAlerts(DocumentViewer host) {
    int b0 = ReportBase.controlFlag();

        Column c = Lookup.find(strings[6]);
        if (c == null) return;

        SymbolRegistry ap = DiagramRegistry.getPrimaryProvider();
        NameNode firstMarker = ap.find(strings[11]);
        NameNode secondMarker = DiagramRegistry.getPrimaryProvider().find(strings[16]);

        if (firstMarker == null && secondMarker == null) {
            return;   // nothing to compare against
        }

        boolean found = false;
        for (TreeNode5 plugin : host.getPluginList()) {
            if (b0 != 0) break;
            found |= (plugin.getWeight(c) > 0);
        }
        if (!found) return;

        for (MindMapNode node : host.getRegistry().getRootNode()) {
            if (b0 != 0) {
                return;
            }
            if (!node.isNotOmitted() && b0 == 0) {
                continue;
            }
            Set<?> ms = node.getFlags().getMarkerSet();
            if (ms.contains(firstMarker)) {
                return;
            }
            if (ms.contains(secondMarker)) {
                return;
            }
            if (b0 != 0) break;
        }

        host.getSecurity().show("");
    }

    /**
     * Does nothing.
     * @param host the application context
     */
    public static void onLoad(DocumentViewer host) {
    }

    /**
     * Loads messages from an XML file.
     * @param file the messages file
     * @throws IOException     if the file cannot be read
     * @throws ParseException2 if the file cannot be parsed
     */
    public static void loadFile(File file) throws IOException, ParseException2 {
        loadMessages(ModelLoader.load(file));
    }
}
