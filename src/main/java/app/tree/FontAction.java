/*
 * Asks the user to pick one of the installed Swing look and feels, listed by display name with the
 * current one preselected, and switches the program to it.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Lets the user choose the look and feel, with its fonts and colours, and
 * shows all windows in it.
 */
class FontAction extends ProjectViewAction {

    final ActivationTarget owner;

    FontAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) throws Exception {
        UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
        String[] names = new String[installed.length];
        for (int i = 0; i < installed.length; i++) {
            names[i] = installed[i].getName();
        }
        // The prompt is the triggering event's action command. Cancelling returns null, which
        // matches no name, so nothing changes.
        Object chosen = JOptionPane.showInputDialog(ActivationTarget.frameOf(owner), e.getActionCommand(),
                ActivationTarget.titleOf(owner), JOptionPane.QUESTION_MESSAGE, null, names,
                UIManager.getLookAndFeel().getName());
        for (UIManager.LookAndFeelInfo info : installed) {
            if (info.getName().equals(chosen)) {
                UIManager.setLookAndFeel(info.getClassName());
                // setLookAndFeel on its own only affects components created afterwards, so the
                // open windows are refreshed here.
                WindowRegistry.refreshAll();
            }
        }
    }
}
