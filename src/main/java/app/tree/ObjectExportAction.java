package app.tree;

import java.awt.event.ActionEvent;

/**
 * Writes the SQL script of the given kind of objects to a file.
 */
class ObjectExportAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final ObjectKind kind;

    ObjectExportAction(ActivationTarget owner, ObjectKind kind) {
        super(owner, null);
        this.owner = owner;
        this.kind = kind;
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) {
        // Acts on this action's kind only; its dialogs open on the main window's screen.
        SchemaScriptExporter.exportToFile(kind, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
