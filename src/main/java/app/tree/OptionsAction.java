package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the topic window that opens the topic's configuration window. */
class OptionsAction extends AbstractAction {
    final ContentParent window;

    OptionsAction(ContentParent window) {
        this.window = window;
        Strings.localize(this, "Options");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new ConfigWindow(ContentParent.getDocument(window), ContentParent.getElement(window), null,
                ContentParent.getTitle(window), ContentParent.getFrame(window).getGraphicsConfiguration());
    }
}
