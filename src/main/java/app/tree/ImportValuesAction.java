package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads the texts of items per node and section from a CSV file the user picks into the active project ({@link ProjectReader}). */
class ImportValuesAction extends ProjectViewAction {

    final ActivationTarget owner;

    ImportValuesAction(ActivationTarget owner) {
        super(owner, "Import values");
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) throws Exception {
        File file = ImportAction.choose(ActivationTarget.frameOf(owner));
        if (file == null) {
            return;
        }
        DocumentViewer project = ActivationTarget.projectOf(owner);
        // Read as UTF-8; the file is closed even when reading fails.
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            new ProjectReader(project, in).readEntries();
        }
        // Reached only when reading ends without an exception; a failure goes on out of
        // performAction, and the project is not marked.
        project.markDirty();
    }
}
