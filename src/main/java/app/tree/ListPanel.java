package app.tree;

import javax.swing.JPanel;

/** The panel of a release dialog's list; its close listener closes the dialog's window. */
class ListPanel extends JPanel {
}
