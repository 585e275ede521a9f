package app.tree;

import java.awt.event.ActionEvent;

class LaunchProjectEditorAction extends ProjectViewAction {

    final MainWindow2 owner;

    LaunchProjectEditorAction(MainWindow2 scrollPaneMouseListener2) {
        super(scrollPaneMouseListener2, null);
        owner = scrollPaneMouseListener2;
    }

    @Override
    void performAction(ActionEvent e) {
        ProjectEditor projectEditor = new ProjectEditor(MainWindow2.getProject(owner), MainWindow2.getRootNode(owner), MainWindow2.resolveTarget(owner, e, new String[0]), MainWindow2.getFrame(owner).getGraphicsConfiguration());
    }

}
