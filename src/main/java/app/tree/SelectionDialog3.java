/*
 * Asks the user to pick a MindMapNode in a modal OK/Cancel dialog showing a ModelTreePanel. The
 * constructor blocks until the dialog closes; afterwards getModel returns the panel's selection if
 * OK was pressed, otherwise the model passed in, and isConfirmed tells which.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JOptionPane;

public class SelectionDialog3 {
    private MindMapNode model;
    private boolean confirmed = false;
    private static final String title;

    static {
        // Derives the key later passed to Strings.get once at class load, XOR-ing each character
        // with 52 combined with one of seven position-dependent constants.
        char[] chars = "".toCharArray();
        int len = chars.length;
        int i = 0;
        int key = 52;
        do {
            int k;
            switch (i % 7) {
                case 0:
                    k = 97;
                    break;
                case 1:
                    k = 50;
                    break;
                case 2:
                    k = 38;
                    break;
                case 3:
                    k = 5;
                    break;
                case 4:
                    k = 81;
                    break;
                case 5:
                    k = 110;
                    break;
                default:
                    k = 27;
            }
            chars[i] = (char) (chars[i] ^ (key ^ k));
            i++;
        } while (i < len);
        title = new String(chars).intern();
    }

    public SelectionDialog3(DocumentViewer library, MindMapNode model, Component parent) {
        this.model = model;
        ModelTreePanel panel = new ModelTreePanel(library, model);
        int result = JOptionPane.showConfirmDialog(parent, new SizedScrollPane10(this, panel, panel), Strings.get(title), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result == JOptionPane.OK_OPTION) {
            // Any other result, including closing the window, leaves model and confirmed
            // untouched.
            this.model = panel.getSelected();
            confirmed = true;
        }
    }

    public MindMapNode getModel() {
        return model;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
