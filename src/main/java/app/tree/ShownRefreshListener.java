/*
 * Each time the config window is shown, refreshes its options menu and then sets the view's
 * filtered flag. The flag comes from AppPrefs.matchesContextValue, given the viewer, the key, the
 * settings topic's name and two empty strings.
 */
package app.tree;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownRefreshListener extends ComponentAdapter {
    final ConfigWindow panel;
    final DocumentViewer dialog;
    final Topic settings;
    private final static String keyName = "".intern();

    ShownRefreshListener(ConfigWindow panel, DocumentViewer dialog, Topic settings) {
        this.panel = panel;
        this.dialog = dialog;
        this.settings = settings;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // Any exception in either step is swallowed; if it comes before setFiltered, the view
        // keeps its previous filtered state.
        try {
            ConfigWindow.getOptionsMenu(panel).refresh();
            boolean filtered =
                    AppPrefs.matchesContextValue(dialog, keyName,
                            settings.getName(), "", "");
            panel.getView().setFiltered(filtered);
        } catch (Exception ignored) {
        }
    }
}
