package app.tree;

import java.awt.event.ActionEvent;

class LaunchMainFrame2Action extends ProjectViewAction {

    final MainWindow2 owner;

    LaunchMainFrame2Action(MainWindow2 scrollPaneMouseListener2) {
        super(scrollPaneMouseListener2, null);
        owner = scrollPaneMouseListener2;
    }

    @Override
    void performAction(ActionEvent e) {
        MainFrame2 frame2 = new MainFrame2(MainWindow2.getProject(owner), MainWindow2.getRootNode(owner), MainWindow2.resolveTarget(owner, e, new String[0]), MainWindow2.getFrame(owner).getGraphicsConfiguration());
    }

}
