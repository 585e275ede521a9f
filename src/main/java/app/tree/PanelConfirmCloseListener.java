package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelConfirmCloseListener extends WindowAdapter {
    final RecordEditor window;

    private PanelConfirmCloseListener(RecordEditor window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        Strings[] registry = TreeNode4.getRegistry();
        if (!RecordEditor.checkLocked(window)) {
            RecordEditor.triggerCancel(window);
            return;
        }

        int choice = MessageDialogs.askOkCancel(
                RecordEditor.getTitle(window),
                RecordEditor.getFrame(window).getGraphicsConfiguration());
        if (choice == 0) {
            RecordEditor.triggerSave(window);
            if (registry != null) return;
        }
        if (choice == 1) {
            RecordEditor.triggerCancel(window);
        }
    }
}
