/*
 * Drops or truncates the bibliography tables when the action runs; which of the two is fixed at
 * construction, and the owner's frame supplies the graphics configuration passed to the schema
 * call.
 */
package app.tree;

import java.awt.event.ActionEvent;

/**
 * Removes (drop) or empties the database tables of the bibliography objects.
 */
class BibUpdateAction extends ProjectViewAction {

    final ActivationTarget owner;
    /**
     * True drops the tables; false only truncates them, keeping their definitions.
     */
    private final boolean drop;

    BibUpdateAction(ActivationTarget owner, boolean drop) {
        super(owner, null);
        this.owner = owner;
        this.drop = drop;
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) {
        if (drop) {
            SchemaBuilder.runDropTables(ObjectKind.BIB, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        } else {
            SchemaBuilder.runTruncateTables(ObjectKind.BIB, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        }
    }
}
