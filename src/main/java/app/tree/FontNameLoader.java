/*
 * A background thread that reads the local font family names, passes them to StringLoader, then
 * counts down its ready latch.
 */
package app.tree;

import java.awt.GraphicsEnvironment;

final class FontNameLoader extends Thread {

    @Override
    public void run() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fonts = ge.getAvailableFontFamilyNames();
        StringLoader.setStrings(fonts);
        StringLoader.getReady().countDown();
    }
}
