package app.tree;

import javax.swing.JMenuItem;

/** An entry of a portfolio editor's constraints menu: the catalogue's items, or the items of one of the project's entries (topics). */
class PopupMenuEntry extends JMenuItem {

    /** Offers the items of the catalogue. */
    PopupMenuEntry(PrintDialog owner) {
        super("Catalogue");
        // The items are added when the entry is chosen, not when the menu is built.
        addActionListener(e -> PrintDialog.addCatalogueItems(owner));
    }

    /** Offers the items of the topic. */
    PopupMenuEntry(PrintDialog owner, Topic topic) {
        // Labelled with the topic's own name, without localizing it.
        super(topic.getName());
        addActionListener(e -> PrintDialog.addTopicItems(owner, topic));
    }
}
