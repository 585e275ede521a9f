/*
 * Builds and shows a window holding a CommentPanel and a toolbar of actions, and ends it either by
 * saving or by cancelling. The frame's own close button does nothing by itself and is routed
 * through ConfirmExitListener. Both endings tell the optional callback whether a save happened and
 * then dispose the frame. The static helpers only forward to the instance members, for callers
 * that hold just a dialog.
 */
package app.tree;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class ConfirmDialog2 {
    private final String title;
    private final boolean saveOnClose;
    private final Consumer<Boolean> closeCallback;
    private final JFrame frame;
    private final CommentPanel panel;
    /**
     * Layout constraint for the toolbar in the content pane, set once when the class loads.
     */
    private static final String footerConstraint;

    static {
        String itw = "";
        char[] res = itw.toCharArray();
        int i = 0;
        do {
            res[i] = (char)(res[i] ^ (97 ^ (switch (i % 7) {
                case 0:
                    yield 42;
                case 1:
                    yield 70;
                case 2:
                    yield 90;
                case 3:
                    yield 90;
                case 4:
                    yield 15;
                case 5:
                    yield 84;
                default:
                    yield 62;
            }
            )));
            i++;
        } while (i < res.length);
        String p = new String(res);
        footerConstraint = p.intern();
    }

    public ConfirmDialog2(DocumentViewer context, TreeItem rootItem, int groupByInfoSection, boolean committable, Consumer<Boolean> closeCallback, GraphicsConfiguration gc) {
        title = context.toString();
        saveOnClose = committable;
        this.closeCallback = closeCallback;

        frame = Strings.newFrame(title, gc);
        // With DO_NOTHING_ON_CLOSE the window stays open until the listener acts on the close
        // request.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ConfirmExitListener(this, null));

        Container contentPane = frame.getContentPane();

        panel = new CommentPanel(context, rootItem, groupByInfoSection, committable);
        contentPane.add(panel);

        var toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // The glue goes in first so it pushes the buttons that follow to the toolbar's right end.
        toolBar.add(Box.createHorizontalGlue());

        toolBar.add(new ClickAction(this));
        // The run action exists only for committable dialogs, which matches saveOnClose.
        if (committable) {
            toolBar.add(new RunAction(this));
        }
        contentPane.add(toolBar, footerConstraint);

        WindowLayout.restoreBounds(frame);
        WindowLayout.centerOnScreen(frame);

        // The frame is shown last, after every field and child is in place.
        frame.setVisible(true);
    }

    boolean canClose() {
        // Always answers false.
        return false;
    }

    void saveAndClose() {
        if (saveOnClose) {
            panel.save();
        }
        if (closeCallback != null) {
            // Passes true only when a save has just run, whereas cancel always passes false.
            closeCallback.accept (saveOnClose);
        }
        frame.dispose();
    }

    void cancel() {
        if (closeCallback != null) {
            closeCallback.accept(false);
        }
        frame.dispose();
    }

    JFrame getFrame() {
        return frame;
    }

    String getTitle() {
        return title;
    }

    static String getTitle(ConfirmDialog2 dialog) {
        return dialog.title;
    }

    static JFrame getFrame(ConfirmDialog2 dialog) {
        return dialog.frame;
    }

    static void saveAndClose(ConfirmDialog2 dialog) {
        dialog.saveAndClose();
    }

    static void cancel(ConfirmDialog2 dialog) {
        dialog.cancel();
    }
}
