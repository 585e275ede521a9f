/*
 * Holds mutable per-load state: source file, line count, two names.
 */
package app.tree;

import java.io.File;

class LoadContext {

    File file;
    int lineNumber;
    String leftName;
    String rightName;

    LoadContext(File file) {
        this.file = file;
    }

}
