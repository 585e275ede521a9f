/*
 * Accepts a file name when its extension matches one of the given extensions, ignoring case.
 * FileChooser installs it on its native file dialog.
 */
package app.tree;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter2 implements FilenameFilter {

    private final String[] extensions;
    final FileChooser owner;

    public ExtensionFilter2(FileChooser owner, String[] extensions) {
        this.owner = owner;
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File dir, String name) {

        // With no dot, lastIndexOf gives -1, so the whole name is compared as the extension.
        String ext = name.substring(name.lastIndexOf('.') + 1);

        for (String extension : extensions) {
            if (extension.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        
        return false;
    }

}
