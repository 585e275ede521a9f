package app.tree;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;

public class SaveFileAction extends AbstractAction {

    private static FileChooser cache;

    private final Window parent;

    private final DocumentViewer target;

    private final String targetName;

    private final File sourceFile;

    private final boolean overwrite;

    private static final String[] messages = loadMessages();

    private static String[] loadMessages() {
        String[] result = new String[5];
        int count = unpack(result, 0, "", '\f', 125);
        unpack(result, count, "", '\u000e', 68);
        return result;
    }

    // splits a packed string into length-prefixed segments and decodes each of them
    private static int unpack(String[] out, int count, String packed, int length, int seed) {
        int pos = -1;
        do {
            pos++;
            out[count++] = decode(packed.substring(pos, pos + length), seed);
            pos += length;
            if (pos < packed.length()) {
                length = packed.charAt(pos);
            }
        } while (pos < packed.length());
        return count;
    }

    // XOR-decodes an embedded string
    private static String decode(String value, int seed) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 80;
                    break;
                case 4:
                    key = 17;
                    break;
                case 5:
                    key = 113;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public SaveFileAction(Window parent, DocumentViewer target, SaveRequest request) {
        this.parent = parent;
        this.target = target;
        targetName = target.toString();
        this.sourceFile = request.file;
        this.overwrite = request.isOverwrite();

        if (cache != null) {
            return;
        }

        cache = new FileChooser();

        try {
            cache.setCurrentDirectory(target.getLoader().getFile());
        } catch (Exception e) {
            // ignored
        }

        String p = AppPrefs.getContextValue(target, SaveFileAction.messages[1], null);
        if (p == null || p.length() == 0) {
            return;
        }

        File dir = new File(p);
        if (dir.exists()) {
            cache.setCurrentDirectory(dir.getParentFile());
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (AppEdition.isUnrestricted()) {
            return;
        }

        if (!ContentProfile.isKnownPackage(SaveFileAction.messages[0])) {
            MessageDialogs.showInfoInOwner(target, targetName, Strings.localize(SaveFileAction.messages[2]));
            return;
        }

        try {
            if (!sourceFile.exists()) {
                MessageDialogs.showWarningWithOwner(Strings.localize(SaveFileAction.messages[4]), target, Strings.format(SaveFileAction.messages[3], sourceFile.getCanonicalPath()));
                return;
            }

            if (cache.showSaveDialog(parent) == 1) {
                return;
            }

            File dest = cache.getSelectedFile();
            if (dest == null) {
                return;
            }

            dest = FileTransfer.resolveDestination(sourceFile, dest);

            FileTransfer.transfer(parent, target, sourceFile, dest, overwrite);

        } catch (IOException ex) {
            MessageDialogs.showExceptionInOwner(target, targetName, ex);
        } catch (Exception ex) {
            MessageDialogs.showError(targetName, (Throwable)ex);
        } finally {
            WindowUtil.restoreCursor(parent);
        }
    }

}
