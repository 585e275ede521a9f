package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
The <b>FileChooser2</b> class manages open/save file dialogs.
* */
public class FileChooser2 {

    private ChoiceDialog handle;
    private File file;
    private FileChooser openDialog;
    private FileChooser saveDialog;

    public static FileChooser2 create(File file, GraphicsConfiguration screen) {
        FileChooser2 p = null;
        try {
            p = new FileChooser2(file, screen);
        } catch (IOException ex) {
            MessageDialogs.showExceptionOnScreen(screen, "", ex);
        }
        return p;
    }

    private FileChooser2(final File file, final GraphicsConfiguration screen) throws IOException {
        this.file = file;
        if (openDialog == null) {
            openDialog = new FileChooser(this.file);
        }
        openDialog.setCurrentDirectory(this.file);
        handle = FileDocument.openDialog(Strings.windowFor(screen), openDialog);
        this.file = openDialog.getCurrentDirectory();
        if (this.file != null) {
            AppPrefs.setValue(strings[18], this.file.getCanonicalPath());
        }
    }

    public FileChooser2() {

        String s = AppPrefs.getValue(strings[18], null);
        if (s != null && !s.isEmpty()) {
            file = new File(s);
        }
        if (file == null || !file.exists() || !file.isDirectory()) {
            file = Strings.defaultDirectory();
        }
    }

    public FileChooser2(final ChoiceDialog handle) {
        this();
        this.handle = handle;

        if (handle.getClass() == FileDocument.class) {
            file = ((FileDocument) handle).getFile().getParentFile();
        }
    }

    private static final String[] strings;

    static {
        // Unpacks the string table: every entry is preceded by its length and XOR-masked
        String[] table = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int entryLength = 4;
        int pos = -1;
        int seed = 24;
        boolean lastBlock = false;
        while (true) {
            pos++;
            table[count++] = unmask(packed.substring(pos, pos + entryLength), seed);
            pos += entryLength;
            if (pos < packedLength) {
                entryLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            entryLength = 5;
            pos = -1;
            seed = 99;
            lastBlock = true;
        }
        strings = table;
    }

    private static String unmask(String entry, int seed) {
        char[] chars = entry.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     <b>fromName</b> opens the document designated by the given path.
     * The type stored for the path decides whether a plain file document or
     * a secure source is opened.
     * @param path the file identifier
     * @return the file handler of the file if able to be opened, <b>null</b> otherwise
     * */
    static FileChooser2 fromName(String path) {
        ChoiceDialog doc;
        final int actionLevel = MessageDialogs.getDisplayDelay();
        try {
            String type = AppPrefs.getNodeValue(path, FileChooser2.strings[15], FileChooser2.strings[9]);
            if (type.equals(FileChooser2.strings[10])) {
                doc = FileDocument.fromPath(path);
                if (actionLevel == 0) {
                    if (doc == null) {
                        return null;
                    }
                    FileChooser2 reader = new FileChooser2(doc);
                    return reader;
                }
            }
            if (!type.equals(FileChooser2.strings[2])) {
                return null;
            }
            if (!ContentProfile.isSecure()) {
                return null;
            }
            doc = PasswordKeySource.fromPath(path);
            if (actionLevel != 0) {
                return null;
            }
            if (doc == null) {
                return null;
            }
            FileChooser2 reader = new FileChooser2(doc);
            return reader;

        } catch (Exception e) {
            MessageDialogs.showError(FileChooser2.strings[13] + path + "", e);
        }
        return null;

    }

    /**
     <b>setPath</b> passes the given path to the handle's title
     * 
     * */
    void setPath(String path) throws IOException {
        if (handle != null) {
            handle.setTitle(path);
        }
    }

    /**
     <b>chooseFile</b> initiates a browser dialog to select a file for opening
     * based on the specified <b>actionLevel</b>.
     * <p/>
     * Level 0 opens a plain file, level 1 is handled by {@link PasswordKeySource};
     * any other level yields null.
     * 
     * @param actionLevel the kind of the requested operation
     * @param screen {@link GraphicsConfiguration} object
     * @return the loaded document, or null if no file is selected or the request is denied
     * @throws java.io.IOException
     * @throws app.tree.ActionException 
     * */
    public ChoiceDialog chooseFile(int actionLevel, GraphicsConfiguration screen) throws IOException, ActionException {

        if (actionLevel == 0) {
            if (openDialog == null) {
                openDialog = new FileChooser(file);
            }
            openDialog.setCurrentDirectory(file);
            ChoiceDialog doc = FileDocument.openDialog(Strings.windowFor(screen), openDialog);
            
            file = openDialog.getCurrentDirectory();
            if (file != null) {
                AppPrefs.setValue(FileChooser2.strings[16], file.getCanonicalPath());
            }
            return doc;
        } else {
            if (actionLevel == 1) {
                return PasswordKeySource.openDialog(screen);
            }
            return null;
        }
    }

    /**
     <b>chooseFileNamed</b> initiates a browser dialog to <u>save</u> the current file
     * under a new name or location based on the specified <b>actionLevel</b>.
     * <p/>
     * Level 0 saves a plain file, level 1 is handled by {@link PasswordKeySource};
     * any other level yields null.
     * 
     * @param actionLevel the kind of the requested operation
     * @param password passed on to {@link PasswordKeySource} for level 1
     * @param screen {@link GraphicsConfiguration} object
     * @return the saved  document, or null if no file is selected or the request is denied
     * @throws java.io.IOException
     * @throws app.tree.ActionException 
     * */
    public ChoiceDialog chooseFileNamed(int actionLevel, final String password,
            GraphicsConfiguration screen) throws IOException, ActionException {

        if (actionLevel == 0) {
            if (openDialog == null) {
                openDialog = new FileChooser(file);
            }

            if (handle != null && handle instanceof FileDocument) {
                FileDocument doc = (FileDocument) handle;
                openDialog.setSelectedFile(doc.getFile());
            }

            FileDocument fileDoc = FileDocument.saveDialog(Strings.windowFor(screen), openDialog);
            file = openDialog.getCurrentDirectory();
            if (file != null) {
                AppPrefs.setValue(FileChooser2.strings[18], file.getCanonicalPath());
            }
            return fileDoc;
        } else if (actionLevel == 1) {
            return PasswordKeySource.saveDialog(password, screen);
        } else {
            return null;
        }
    }

    /**
     <b>exportFile</b> lets the user pick an existing file matching the given filter.
     * The path of the selected file is remembered per document and extension.
     * <p/>
     * 
     * @param doc the {@link DocumentViewer}.
     * @param key the first part of the dialog title
     * @param description the description of the file filter
     * @param extension the extension of the file filter
     * @param screen the {@link GraphicsConfiguration} to contain the browser
     * @return the selected {@link File}, or null if no existing file is selected.
     * @throws java.io.IOException
     * */
    public File exportFile(DocumentViewer doc, String key, String description, String extension, GraphicsConfiguration screen) throws IOException {

        if (openDialog == null) {
            openDialog = new FileChooser(file);
        }
        openDialog.resetFilters();
        ExtensionFileFilter.install(openDialog, description, extension);
        
        openDialog.setDialogTitle(String.format(FileChooser2.strings[17], 
        key, Strings.text(FileChooser2.strings[0])));
        String path = AppPrefs.getContextValue(doc, FileChooser2.strings[19] + extension, null);

        if (path != null) {
            openDialog.setSelectedFile(new File(path));
        }

        int result = openDialog.showOpenDialog(Strings.windowFor(screen));
        if (result != JFileChooser.APPROVE_OPTION) {
            return null;
        }

        File selFile = openDialog.getSelectedFile();
        if (selFile == null || !selFile.exists()) {
            return null;
        }

        AppPrefs.setContextValue(doc, FileChooser2.strings[22] + extension, selFile.getCanonicalPath());
        return selFile;

    }
    
    /**
     <b>pickSaveFile</b> obtains the user's choice of file, the editor must supply
     * its extension to this method so the file chooser can provide a filtering
     * capability. A name without extension gets the given extension appended.
     * Declining to overwrite an existing file shows the dialog again.
     * <p/>
     * 
     * @param key the dialog title, also used for the overwrite question
     * @param description the description of the file filter
     * @param extension the extension of the file filter
     * @param screen the {@link GraphicsConfiguration} to contain the browsing dialog
     * @return the selected {@link File}, or null if no file is selected
     * 
     * */
    
    public File pickSaveFile(String key, String description, String extension, 
            GraphicsConfiguration screen)  {
        
        if (openDialog == null) {
            openDialog = new FileChooser(file);
        }
        openDialog.resetFilters();
        ExtensionFileFilter.install(openDialog, description, extension);
        String choose = Strings.text(FileChooser2.strings[5]);
        openDialog.setDialogTitle(String.format(FileChooser2.strings[17], key, choose));
        File selFile;
        for (;;) {
            int result = openDialog.showSaveDialog(Strings.windowFor(screen));
            if (result != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            selFile = openDialog.getSelectedFile();
            if (selFile == null) {
                return null;
            }
            String fileName = selFile.getName();
            int lastDot = fileName.lastIndexOf('.');
            if (lastDot < 0) {
                fileName = fileName + "" + extension;
                File par = selFile.getParentFile();
                selFile = new File(par, fileName);

            }
            if (selFile.exists()) {
                String msg = Strings.format(FileChooser2.strings[6],
                        selFile.getName());
                int ret = JOptionPane.showConfirmDialog(Strings.componentFor(screen),
                        msg, key,
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                if (ret == JOptionPane.YES_OPTION) {
                    break;
                }
                if (ret == JOptionPane.NO_OPTION) {
                    continue;
                }
                return null;
            }
            else {
                break;
            }

        }
     
        return selFile;
    }

    /**
     <b>saveFile</b> obtains the user's choice of file to receive the contents of the document
     * passed as an argument. The directory of the selected file is persisted 
     * in AppPrefs for the document.
     * Declining to overwrite an existing file shows the dialog again.
     * The user's selection may be cancelled.
     * 
     * @param doc {@link DocumentViewer} to be saved.
     * @param fileName file name only, no path
     * @param screen {@link GraphicsConfiguration} object which contains the
     * browsing dialog
     * @return the selected {@link File}, or null if the request is cancelled.
     * @throws java.io.IOException
     * */
    public File saveFile(DocumentViewer doc,
            String fileName, 
            GraphicsConfiguration screen) throws IOException {

        int actionMode = MessageDialogs.getDisplayMode();
        String path = AppPrefs.getContextNestedValue(doc, FileChooser2.strings[8], FileChooser2.strings[7], null);
        File curDir = (path == null && actionMode != 0) ? file : new File(path);
        if (saveDialog == null) {
            saveDialog = new FileChooser(curDir);
        }
        saveDialog.resetFilters();
        String ext = null;

        int dot = fileName.lastIndexOf('.');
        if (dot > 0) {
            ext = fileName.substring(dot + 1);
            if (ext.length() > 0) {
                ExtensionFileFilter ff = new ExtensionFileFilter(ext);
                saveDialog.addFilter(ff);
            }
        }
        File selFile = new File(curDir, fileName);
        saveDialog.setSelectedFile(selFile);
        String title = String.format(FileChooser2.strings[11], 
                Strings.text(FileChooser2.strings[12]), 
                Strings.text(FileChooser2.strings[4]));
        saveDialog.setDialogTitle(title);
        for (;;) {
                int result = saveDialog.showSaveDialog(Strings.windowFor(screen));
                if (result != JFileChooser.APPROVE_OPTION) {
                    return null;
                }
                selFile = saveDialog.getSelectedFile();
                if (selFile == null) {
                    return null;
                }
                if (selFile.exists()) {
                    String msg = Strings.format(FileChooser2.strings[1],
                            selFile.getName());
                    int ret = JOptionPane.showConfirmDialog(Strings.componentFor(screen),
                            msg, title,
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                    if (ret == JOptionPane.YES_OPTION ) {
                        break;
                    }
                    if (ret == JOptionPane.NO_OPTION ) {
                        continue;
                    }
                    return null;
            }
            else {
                break;
            }

        }
        File selDir = selFile.getParentFile();

        AppPrefs.setContextNestedValue(doc, FileChooser2.strings[12], FileChooser2.strings[20], selDir.getCanonicalPath());

        return selFile;
    }

    /**
     <b>saveCompressed</b> lets the user pick an existing file in an open dialog.
     * The directory of the selected file is persisted in {@link AppPrefs} for the document.
     * The user can cancel the request.
     * <p/>
     * @param doc {@link DocumentViewer} the choice is made for.
     * @param fileName the file name
     * @param screen {@link GraphicsConfiguration} object which contains the browsing dialog
     * @return the selected {@link File}, or null if the request is cancelled or the file does not exist.
     * @throws java.io.IOException
     * 
     * */
    public File saveCompressed(DocumentViewer doc, String fileName, GraphicsConfiguration screen) throws IOException {

        int actionMode = MessageDialogs.getDisplayMode();
        String path = AppPrefs.getContextNestedValue(doc, FileChooser2.strings[12], FileChooser2.strings[20], null);
        File curDir = (path == null && actionMode != 0) ? file : new File(path);
        if (saveDialog == null) {
            saveDialog = new FileChooser(curDir);
        }
        saveDialog.resetFilters();
        String ext = null;

        int dot = fileName.lastIndexOf('.');

        if (dot > 0) {
            ext = fileName.substring(dot + 1);
            if (ext.length() > 0) {
                ExtensionFileFilter ff = new ExtensionFileFilter(ext);
                saveDialog.addFilter(ff);
            }
        }

        File selFile = new File(curDir, fileName);
        saveDialog.setSelectedFile(selFile);
        StringBuilder sb = new StringBuilder();
        sb.append(Strings.text(FileChooser2.strings[12]))
                .append(FileChooser2.strings[21]);
        String title = sb.toString();
        saveDialog.setDialogTitle(title);
        
        int result = saveDialog.showOpenDialog(Strings.windowFor(screen));

        if (result != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        selFile = saveDialog.getSelectedFile();

        if (selFile == null || !selFile.exists()) {
            return null;
        }
        File selDir = selFile.getParentFile();
        AppPrefs.setContextNestedValue(doc, FileChooser2.strings[12], FileChooser2.strings[20], selDir.getCanonicalPath());

        return selFile;
    }

    /**
     <b>chooseExisting</b> obtains the user's choice of file in a save dialog.
     * Declining to overwrite an existing file shows the dialog again.
     * <p/>
     * @param doc {@link DocumentViewer} the choice is made for.
     * @param screen {@link GraphicsConfiguration} containing the browsing dialog
     * @return {@link File} the selected file or null if the request is cancelled.
     * @throws IOException if the path of the file cannot be resolved
     * */
    public File chooseExisting(DocumentViewer doc, GraphicsConfiguration screen) throws IOException {


        int actionMode = MessageDialogs.getDisplayDelay();

        String path = AppPrefs.getContextNestedValue(doc, FileChooser2.strings[12], FileChooser2.strings[20], null);
        File curDir = (path == null && actionMode == 0) ? file : new File(path);
        if (saveDialog == null) {
            saveDialog = new FileChooser(curDir);
        }
        saveDialog.resetFilters();
        NullFilter nf = new NullFilter(null);
        saveDialog.addFilter(nf);

        String title = String.format(FileChooser2.strings[17], 
                Strings.text(FileChooser2.strings[14]), 
                Strings.text(FileChooser2.strings[5]));
        String key = FileChooser2.strings[23];

        saveDialog.setDialogTitle(title);

        String path0 = AppPrefs.getContextValue(doc, key, null);
        if (path0 != null) {
            saveDialog.setSelectedFile(new File(path0));
        }
        File selFile;
        for (;;) {
            int result = saveDialog.showSaveDialog(Strings.windowFor(screen));
            if (result != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            selFile = saveDialog.getSelectedFile();
            if (selFile == null) {
                return null;
            }

            if (selFile.exists()) {
                String msg = Strings.format(FileChooser2.strings[6],
                        selFile.getName());
                int ret = JOptionPane.showConfirmDialog(Strings.componentFor(screen),
                        msg, title,
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                if (ret == JOptionPane.YES_OPTION) {
                    break;
                }
                if (ret == JOptionPane.NO_OPTION) {
                    continue;
                }
                return null;
            }
            else {
                break;
            }

        }

        String key0 = FileChooser2.strings[3];
        AppPrefs.setContextValue(doc, key0, selFile.getCanonicalPath());
        return selFile;
    }

    /**
     <b>toString</b> gets the text of the handle. 
     * @return the handle's text, or an empty string if there is no handle
     * 
     * */
    @Override
    public String toString() {
        if (handle == null) {
            return "";
        } 
        return handle.toString();
    }

    /**
     * @return the handle
     */
    public ChoiceDialog getHandle() {
        return handle;
    }

    /**
     * @param document the handle to set
     */
    public void setHandle(ChoiceDialog document) {
        this.handle = document;
    }

    /**
     * @return the file
     */
    public File getFile() {
        return file;
    }

    /** Lets the user choose the file to export to, suggesting the given file name; null when none is chosen. */
    public File chooseFile(DocumentViewer owner, String fileName, GraphicsConfiguration screen) throws IOException {
        return saveFile(owner, fileName, screen);
    }
}
