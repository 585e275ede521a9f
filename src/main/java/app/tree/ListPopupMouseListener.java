/*
 * Handles presses on the owner's item list while the owner is enabled. A left multi-click selects
 * the row under the pointer and runs the toolbar action. A right press selects the row, remembers
 * its LabeledItem and shows a popup with open, edit and render actions. Those actions receive this
 * listener and read the remembered item through getSelectedItem.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Triggers actions on mouse click in the item list
 */
class ListPopupMouseListener extends MouseAdapter {

    final ItemListWindow owner;
    
    /**
     * Built on the first right press and reused for every later one.
     */
    private JPopupMenu popupMenu;

    /**
     * Set only when a popup is shown, and it keeps the last popped-up item until the next right
     * press on a row.
     */
    private LabeledItem selectedItem;

    private ListPopupMouseListener(ItemListWindow owner) {
        this.owner = owner;
    }

    ListPopupMouseListener(ItemListWindow owner, Object marker) {
        this(owner);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (!ItemListWindow.isEnabled(owner)) {
            return;
        }

        if (SwingUtilities.isLeftMouseButton(event)) {
            selectRowAt(event);
        }

        if (SwingUtilities.isRightMouseButton(event)) {
            showPopup(event);
        }
    }

    /**
     * A repeated click on a list item triggers the default action (toolbar action)
     */
    private void selectRowAt(MouseEvent event) {
        if (event.getClickCount() == 1) {
            return;
        }

        int i = ItemListWindow.getList(owner)
                .locationToIndex(event.getPoint());

        ItemListWindow.getList(owner).setSelectedIndex(i);

        ItemListWindow.getToolbarAction(owner).actionPerformed(null);
    }

    private void showPopup(MouseEvent event) {
        if (this.popupMenu == null) {
            JPopupMenu menu = new JPopupMenu();
            menu.add(new OpenItemAction(this));
            menu.add(new EditItemAction(this));
            menu.add(new RenderTextAction(this));

            this.popupMenu = menu;
        }

        // currentIndex
        final int i = ItemListWindow.getList(owner).locationToIndex(event.getPoint());
        // locationToIndex gives -1 when the list is empty, and then no selection is made and no
        // popup is shown.
        if (i < 0) {
            return;
        }
        ItemListWindow.getList(owner).setSelectedIndex(i);

        // currentElement
        Object object = ItemListWindow.getListModel(owner).elementAt(i);
        // The cast requires the list model to hold LabeledItem elements.
        selectedItem = (LabeledItem) object;

        popupMenu.show(ItemListWindow.getList(owner),
                event.getX(), event.getY());
    }

    static LabeledItem getSelectedItem(ListPopupMouseListener popup) {
        return popup.selectedItem;
    }
}
