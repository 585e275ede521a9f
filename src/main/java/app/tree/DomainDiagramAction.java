/*
 * Shows one domain's diagram catalog in a plain modal message dialog over the owner's frame. The
 * catalog from DiagramRegistry becomes the tree root and each of its nodes a direct child, so the
 * tree is only one level deep.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Entry of the main window that shows the diagram catalog of one domain as a tree.
 */
class DomainDiagramAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final Category4 domain;

    DomainDiagramAction(ActivationTarget owner, Category4 domain) {
        super(owner, null);
        this.owner = owner;
        this.domain = domain;
    }

    @Override
    void performAction(ActionEvent e) {
        NodeTree catalog = DiagramRegistry.getCatalog(domain);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(catalog);
        for (Item item : catalog.getNodes()) {
            root.add(new DefaultMutableTreeNode(item));
        }
        // The dialog title comes from the triggering event with no extra strings, and the tree
        // sits in a scroll pane so a long catalog stays inside the dialog.
        JOptionPane.showMessageDialog(ActivationTarget.frameOf(owner), new JScrollPane(new JTree(root)),
                ActivationTarget.describeEventFor(owner, e, new String[0]), JOptionPane.PLAIN_MESSAGE);
    }
}
