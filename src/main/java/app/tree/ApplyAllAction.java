/*
 * Applies every table context held by the owning grid when the action fires, calling each one's
 * apply in map iteration order.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyAllAction implements ActionListener {
    final GridContext owner;

    public ApplyAllAction(GridContext owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (TableContext context : GridContext.getTables(owner).values()) {
            context.apply();
        }
    }
}
