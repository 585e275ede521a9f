package app.tree;

import java.io.File;

class ParseState {

    // 0 = links, 1 = entries
    int mode;

    File file;

    int lineNumber;

    String key;

    String value;

    ParseState(File file) {
        this.file = file;
    }
}
