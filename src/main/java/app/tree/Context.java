package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Click on the topic window's path field: a menu of the sections to show instead of the current one. */
class Context extends MouseAdapter {
    final ContentParent window;

    /**
     * The second argument is ignored.
     */
    Context(ContentParent window, Object unused) {
        this.window = window;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A new menu opens on every press, not only on a popup trigger.
        JPopupMenu menu = new JPopupMenu();
        for (Object item : ContentParent.getOpenItems(window)) {
            JMenuItem entry = new JMenuItem(item.toString());
            // The current item is listed but greyed out.
            entry.setEnabled(item != ContentParent.getCurrentItem(window));
            // Each open item is taken as a Section when it is picked.
            entry.addActionListener(a -> ContentParent.showItem(window, (Section) item));
            menu.add(entry);
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
}
