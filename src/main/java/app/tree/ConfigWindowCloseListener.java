/*
 * Maps the close gesture on a ConfigWindow to ConfigWindow.goForward on its owner; what that step
 * does is decided in ConfigWindow.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfigWindowCloseListener extends WindowAdapter {

    final ConfigWindow owner;

    private ConfigWindowCloseListener(ConfigWindow owner) {
        this.owner = owner;
    }

    ConfigWindowCloseListener(ConfigWindow owner, ViewStub tag) {
        this(owner);
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ConfigWindow.goForward(this.owner);
    }
}
