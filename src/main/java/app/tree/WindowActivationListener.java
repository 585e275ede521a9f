package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowActivationListener extends WindowAdapter {

    final MainWindow2 owner;

    private WindowActivationListener(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        MainWindow2.closeProjectOf(this.owner,
                MainWindow2.getFrame(this.owner).getGraphicsConfiguration());
    }

    @Override
    public void windowActivated(WindowEvent event) {
        MainWindow2.setActiveOf(this.owner, true);
    }
}
