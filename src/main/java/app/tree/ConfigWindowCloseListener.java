package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfigWindowCloseListener extends WindowAdapter {

    final MainWindow6 owner;

    private ConfigWindowCloseListener(MainWindow6 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        MainWindow6.goForward(this.owner);
    }
}
