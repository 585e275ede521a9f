package app.tree;

import java.awt.event.ActionEvent;

class LaunchExplorerFrameAction extends ProjectViewAction {

    final MainWindow2 owner;

    LaunchExplorerFrameAction(MainWindow2 scrollPaneMouseListener2) {
        super(scrollPaneMouseListener2, null);
        owner = scrollPaneMouseListener2;
    }

    @Override
    void performAction(ActionEvent e) {
        ExplorerFrame exFrame2 = new ExplorerFrame(MainWindow2.getProject(owner), MainWindow2.getRootNode(owner), MainWindow2.resolveTarget(owner, e, new String[0]), MainWindow2.getFrame(owner).getGraphicsConfiguration());
    }

}
