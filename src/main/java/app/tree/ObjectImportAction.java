package app.tree;

import java.awt.event.ActionEvent;

/**
 * Runs the SQL script of the given kind of objects on a database.
 */
class ObjectImportAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final ObjectKind kind;

    ObjectImportAction(ActivationTarget owner, ObjectKind kind) {
        super(owner, null);
        this.owner = owner;
        this.kind = kind;
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) {
        // Acts on this action's kind only; its dialogs open on the main window's screen.
        SchemaScriptExporter.executeOnDatabase(kind, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
