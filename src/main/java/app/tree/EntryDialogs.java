package app.tree;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class EntryDialogs {
    public static boolean editEntry(DocumentViewer root, Action entry, GraphicsConfiguration gc) {
        if (entry.getBasicSettings() != null) {
            return editBasic(root, entry, gc);
        } else if (entry.getTypeTwoSettings() != null) {
            return editWithFieldsTwo(root, entry, gc);
        } else if (entry.getTypeOneSettings() != null) {
            return editWithFieldsOne(root, entry, gc);
        } else {
            return editWithFieldsTwo(root, entry, gc);
        }
    }

    static boolean editWithFieldsOne(DocumentViewer root, Action entry, GraphicsConfiguration gc) {
        ActionRegistry registry = root.getFileWatcher();
        ActivityEditPanel panel = new ActivityEditPanel(root, entry);
        JScrollPane scroll = new JScrollPane(panel);
        Dimension pref = WindowLayout.sizeFor(panel, 90, 80);
        scroll.setPreferredSize(pref);
        MessageDialogs.applyUiDefaults();
        JFrame owner = Strings.createFrame(gc);
        boolean valid;
        do {
            int result = JOptionPane.showConfirmDialog(owner, scroll, Strings.localize(strings[1]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
            if (result != 0) {
                return false;
            }
            String title = panel.getTitle();
            valid = title != null && !title.isEmpty();
            if (valid) {
                Action existing = registry.getAction(title);
                if (existing == null || existing == entry) {
                    valid = true;
                } else {
                    valid = false;
                }
            }
        } while (!valid);
        String newName = panel.getTitle();
        if (!newName.equals(entry.getName())) {
            registry.removeAction(entry.getName());
            entry.setName(newName);
        }
        entry.setTags(panel.getTags());
        entry.setDescription(panel.getNotes());
        if (registry.getAction(entry.getName()) == null) {
            registry.addAction(entry);
            DebugLog.logCaller();
        }
        TypeOneSettings settings = entry.getTypeOneSettings();
        settings.setStatus(panel.getStatus());
        settings.setPriority(panel.getPriority());
        settings.setCategory(panel.getCategory());
        settings.setOwner(panel.getOwner());
        settings.setReviewer(panel.getReviewer());
        settings.setApprover(panel.getApprover());
        settings.setRegion(panel.getRegion());
        settings.setType(panel.getType());
        settings.setSize(panel.getSelectedSize());
        return true;
    }

    static boolean editWithFieldsTwo(DocumentViewer root, Action entry, GraphicsConfiguration gc) {
        ActionRegistry registry = root.getFileWatcher();
        EntryEditorPanel2 panel = new EntryEditorPanel2(root, entry);
        JScrollPane scroll = new JScrollPane(panel);
        Dimension pref = WindowLayout.sizeFor(panel, 90, 80);
        scroll.setPreferredSize(pref);
        MessageDialogs.applyUiDefaults();
        JFrame owner = Strings.createFrame(gc);
        boolean valid;
        do {
            int result = JOptionPane.showConfirmDialog(owner, scroll, Strings.localize(strings[0]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
            if (result != 0) {
                return false;
            }
            String title = panel.getTitle();
            valid = title != null && !title.isEmpty();
            if (valid) {
                Action existing = registry.getAction(title);
                if (existing == null || existing == entry) {
                    valid = true;
                } else {
                    valid = false;
                }
            }
        } while (!valid);
        String newName = panel.getTitle();
        if (!newName.equals(entry.getName())) {
            registry.removeAction(entry.getName());
            entry.setName(newName);
        }
        entry.setTags(panel.getLines());
        entry.setDescription(panel.getSummary());
        if (registry.getAction(entry.getName()) == null) {
            registry.addAction(entry);
            DebugLog.logCaller();
        }
        TypeTwoSettings settings = entry.getTypeTwoSettings();
        settings.setType(panel.getType());
        settings.setKind(panel.getKind());
        settings.setLevel(panel.getLevel());
        settings.setZone(panel.getZone());
        settings.setGroup(panel.getGroup());
        settings.setPrimary(panel.getPrimary());
        settings.setSecondary(panel.getSecondary());
        settings.setTertiary(panel.getTertiary());
        settings.setMode(panel.getMode());
        settings.setPhase(panel.getPhase());
        settings.setStage(panel.getStage());
        return true;
    }

    static boolean editBasic(DocumentViewer root, Action entry, GraphicsConfiguration gc) {
        ActionRegistry registry = root.getFileWatcher();
        EntryEditorPanel panel = new EntryEditorPanel(root, entry);
        JScrollPane scroll = new JScrollPane(panel);
        Dimension pref = WindowLayout.sizeFor(panel, 90, 80);
        scroll.setPreferredSize(pref);
        MessageDialogs.applyUiDefaults();
        JFrame owner = Strings.createFrame(gc);
        boolean valid;
        do {
            int result = JOptionPane.showConfirmDialog(owner, scroll, Strings.localize(strings[1]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
            if (result != 0) {
                return false;
            }
            String title = panel.getTitle();
            valid = title != null && !title.isEmpty();
            if (valid) {
                Action existing = registry.getAction(title);
                if (existing == null || existing == entry) {
                    valid = true;
                } else {
                    valid = false;
                }
            }
        } while (!valid);
        String newName = panel.getTitle();
        if (!newName.equals(entry.getName())) {
            registry.removeAction(entry.getName());
            entry.setName(newName);
        }
        entry.setTags(panel.getNoteLines());
        entry.setDescription(panel.getSummary());
        if (registry.getAction(entry.getName()) == null) {
            registry.addAction(entry);
            DebugLog.logCaller();
        }
        return true;
    }

    private static final String[] strings;

    // Decodes the packed string table chunk by chunk.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (40 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
