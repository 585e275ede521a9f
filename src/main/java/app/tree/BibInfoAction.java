package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Writes the table definitions of the database schema to the output.
 */
class BibInfoAction extends AbstractAction {

    BibInfoAction() {
        Strings.localize(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Creates every table, not only the tables of one object kind.
        SchemaBuilder.createAllTables();
    }
}
