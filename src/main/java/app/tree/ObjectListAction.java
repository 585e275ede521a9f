/*
 * A project-view action that, when run, passes its kind and the owner frame's screen to the
 * builder's drop step.
 */
package app.tree;

import java.awt.event.ActionEvent;

/**
 * Removes the database tables of the given kind of objects.
 */
class ObjectListAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final ObjectKind kind;

    ObjectListAction(ActivationTarget owner, ObjectKind kind) {
        super(owner, null);
        this.owner = owner;
        this.kind = kind;
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) {
        // The frame is looked up when the action runs, not when it is built.
        SchemaBuilder.runDropTables(kind, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
