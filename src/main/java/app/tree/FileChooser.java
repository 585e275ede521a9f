/*
 * Offers one file-choosing API over either a Swing JFileChooser or an AWT FileDialog. The
 * constructor picks one, based on PlatformInfo.isThirdMatch(). In Swing mode every call goes
 * straight to the chooser. In native mode the settings are kept in fields and applied when
 * showNativeDialog builds the dialog. The getters then read the result back from that dialog.
 * Settings should be made before the first show, because the built dialog is reused.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileChooser {

    /**
     * Non-null only in Swing mode; every method uses this null check to pick its branch.
     */
    private JFileChooser chooser;
    /**
     * Stays null until the first native show, and is rebuilt only when the load/save mode changes.
     */
    private FileDialog nativeDialog;
    /**
     * Used only in native mode; Swing mode keeps its filters inside the chooser.
     */
    private final ArrayList<FileFilter> filters;
    private String dialogTitle;
    private File selectedDirectory;
    private File selectedFile;

    public FileChooser() {
        this(null);
    }

    public FileChooser(File currentDirectory) {
        filters = new ArrayList<FileFilter>();
        if (PlatformInfo.isThirdMatch()) {
            this.selectedDirectory = currentDirectory;
        } else {
            chooser = new JFileChooser(currentDirectory);
        }
    }

    public void addFilter(final FileFilter filter) {
        if (chooser != null) {
            chooser.addChoosableFileFilter(filter);
            // In Swing mode, adding a filter also makes it the active one.
            chooser.setFileFilter(filter);
        } else if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    public void ensureFileIsVisible(File f) {
        if (chooser != null) {
            chooser.ensureFileIsVisible(f);
        }
    }

    public File getCurrentDirectory() {

        if (chooser != null) {
            return chooser.getCurrentDirectory();
        }
        // Before any native dialog exists, this returns the directory stored by the constructor or
        // setCurrentDirectory.
        if (nativeDialog == null) {
            return selectedDirectory;
        }

        String dir = nativeDialog.getDirectory();

        if (dir == null || dir.length() == 0) {
            return null;
        } else {
            return new File(dir);
        }
    }

    public File getSelectedFile() {

        if (chooser != null) {
            return chooser.getSelectedFile();
        }
        if (nativeDialog == null) {
            return selectedFile;
        }

        // Both parts are required; for example, directory "/tmp/" and file "a.txt" give new
        // File("/tmp/", "a.txt").
        String dir = nativeDialog.getDirectory();
        if (dir == null || dir.length() == 0) {
            return null;
        }

        String file = nativeDialog.getFile();
        if (file == null || file.length() == 0) {
            return null;
        }

        return new File(dir, file);

    }

    public void resetFilters() {
        if (chooser != null) {
            chooser.resetChoosableFileFilters();
        } else {
            filters.clear();
        }
    }

    public void setCurrentDirectory(File dir) {
        if (chooser != null) {
            chooser.setCurrentDirectory(dir);
        } else {
            this.selectedDirectory = dir;
        }
    }

    public void setDialogTitle(String dialogTitle) {
        if (chooser != null) {
            chooser.setDialogTitle(dialogTitle);
        } else {
            this.dialogTitle = dialogTitle;
        }
    }

    public void setSelectionMode(int mode) {
        if (chooser != null) {
            chooser.setFileSelectionMode(mode);
        } else if (mode != JFileChooser.FILES_ONLY) {
            throw new UnsupportedOperationException(messages[1]); // NOI18N
        }
        
    }

    public void setFileFilter(final FileFilter filter) {
        if (chooser != null) {
            chooser.setFileFilter(filter);
        } else if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    public void setSelectedFile(File f) {
        if (chooser != null) {
            chooser.setCurrentDirectory(f.getParentFile());
            chooser.setSelectedFile(f);
        } else {
            this.selectedFile = f;
        }
    }

    public void setSelectedFiles(final File[] selectedFiles) {
        if (chooser != null) {
            chooser.setSelectedFiles(selectedFiles);
        } else {
            // Native mode keeps only the first file; a null or empty array clears the selection.
            selectedFile = (selectedFiles != null && selectedFiles.length != 0) ? selectedFiles[0] : null;
        }
    }

    public int showOpenDialog(final Component parent) {
        if (chooser != null) {
            return chooser.showOpenDialog(parent);
        } else {
            return showNativeDialog(parent, dialogTitle, FileDialog.LOAD);
        }
    }

    /** Asks on the screen for a file to save to: null when cancelled. */
    public File chooseFile(GraphicsConfiguration screen) throws IOException {
        // Returns the selection only when the save dialog reports APPROVE_OPTION.
        return showSaveDialog(Strings.windowFor(screen)) == JFileChooser.APPROVE_OPTION ? getSelectedFile() : null;
    }

    public int showSaveDialog(final Component parent) {
        if (chooser != null) {
            return chooser.showSaveDialog(parent);
        } else {
            return showNativeDialog(parent, dialogTitle, FileDialog.SAVE);
        }
    }

    private int showNativeDialog(
            final Component parent,
            final String title,
            final int type) {

        // Builds a new dialog when none exists or the mode switches between LOAD and SAVE.
        // Otherwise the old one is shown again, and title, directory, file or filter changes made
        // since it was built are not applied.
        if (nativeDialog == null || nativeDialog.getMode() != type) {

            if (parent == null) {
                // The cast selects the Dialog overload of the FileDialog constructor, giving a
                // dialog with no owner.
                nativeDialog = new FileDialog((java.awt.Dialog) null, title, type);
            } else if (parent instanceof Frame) {
                nativeDialog = new FileDialog((Frame) parent, title, type);
            } else if (parent instanceof Dialog) {
                nativeDialog = new FileDialog((Dialog) parent, title, type);
            } else {
                // Only Frame and Dialog parents can own a FileDialog; any other component throws
                // here.
                throw new UnsupportedOperationException(messages[0]); // NOI18N
            }

            if (selectedDirectory != null) {
                nativeDialog.setDirectory(selectedDirectory.getAbsolutePath());
            }

            // A selected file replaces the directory set just above with its own parent directory.
            if (selectedFile != null) {
                nativeDialog.setDirectory(selectedFile.getParentFile().getAbsolutePath());
                nativeDialog.setFile(selectedFile.getAbsolutePath());
            }

            // A FileDialog holds a single FilenameFilter, so each successful pass replaces the one
            // before. The last ExtensionFileFilter in the list is the one that stays.
            for (final FileFilter filter : filters) {
                try {
                    final ExtensionFileFilter eff = (ExtensionFileFilter) filter;
                    ExtensionFilter2 ef2 = new ExtensionFilter2(this, eff.getExtensions());
                    nativeDialog.setFilenameFilter(ef2);
                } catch (Exception ex) {
                    // Filters that are not ExtensionFileFilter fail the cast, are handed to
                    // DebugLog.passThrough and are skipped.
                    DebugLog.passThrough(ex);
                    //
                    // dynamic cast failed still proceeding
                    //
                }
            }

        }

        // A FileDialog is modal by default, so this returns only after the user closes it.
        nativeDialog.setVisible(true);

        // The dialog reports a cancel by leaving the file name null.
        return (nativeDialog.getFile() == null)
                ? JFileChooser.CANCEL_OPTION
                : JFileChooser.APPROVE_OPTION;

    }
    /**
     * Holds two messages: index 0 is used for an unsupported parent, index 1 for an unsupported
     * selection mode.
     */
    private static final String[] messages;

    // Decodes the message table: length-prefixed chunks, each XOR-ed with a rotating key.
    static {
        String encoded = "";
        int encodedLength = "".length();
        String[] result = new String[2];
        int resultIndex = 0;
        // Only the first chunk has a fixed length; each later length is read from the character
        // that follows the previous chunk.
        int chunkSize = 19;
        int position = -1;
        while (true) {
            // This step moves past that length character, so the next chunk starts right after it.
            position++;
            char[] chars = encoded.substring(position, position + chunkSize).toCharArray();
            int charIndex = 0;
            do {
                int key;
                // The key cycles through seven values by position within the chunk, starting again
                // at each new chunk.
                switch (charIndex % 7) {
                    case 0:
                        key = 79;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 76;
                        break;
                    case 4:
                        key = 60;
                        break;
                    case 5:
                        key = 78;
                        break;
                    default:
                        key = 2;
                        break;
                }
                // Each character is XOR-ed with 71 combined with the key at its position.
                chars[charIndex] ^= 71 ^ key;
                charIndex++;
            } while (charIndex < chars.length);
            result[resultIndex++] = new String(chars).intern(); // NOI18N
            position += chunkSize;
            // Decoding stops once the position reaches the end of the encoded text.
            if (position >= encodedLength) {
                break;
            }
            chunkSize = encoded.charAt(position);
        }

        messages = result;

    }

}
