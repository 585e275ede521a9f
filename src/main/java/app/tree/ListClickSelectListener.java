/*
 * Handles presses on the owner's item list while the owner is active: a press that is part of a
 * multi-click selects the item under the pointer and runs the insert button's action.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A repeated click on a list item selects it and runs the owner's action.
 */
class ListClickSelectListener extends MouseAdapter {

    final ChangeReviewFrame owner;

    private ListClickSelectListener(ChangeReviewFrame owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (!ChangeReviewFrame.isActive(owner)) {
            return;
        }

        // A click count of 2 or more passes, so each later press of a triple click runs the action
        // again; the action receives a null event.
        if (event.getClickCount() == 1) {
            return;
        }

        int i = ChangeReviewFrame.getItemList(owner)
                .locationToIndex(event.getPoint());

        ChangeReviewFrame.getItemList(owner).setSelectedIndex(i);

        ChangeReviewFrame.getInsertButton(owner).actionPerformed(null);
    }


    ListClickSelectListener(ChangeReviewFrame owner, Object unused) {
        this(owner);
    }
}
