package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SecondaryConfirmCloseListener extends WindowAdapter {
    final SaveDialog window;

    private SecondaryConfirmCloseListener(SaveDialog window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        String[] names = Resources2.getNames();
        if (!window.hasChanges()) {
            SaveDialog.cancel(window);
            return;
        }

        int choice = MessageDialogs.askOkCancel(
                SaveDialog.getMessage(window),
                SaveDialog.getWindow(window).getGraphicsConfiguration());
        if (choice == 0) {
            SaveDialog.save(window);
            if (names != null) return;
        }
        if (choice == 1) {
            SaveDialog.cancel(window);
        }
    }
}
