package app.tree;

import java.awt.event.ActionEvent;

class LaunchMatchWindowAction extends ProjectViewAction {

    final MainWindow2 owner;

    LaunchMatchWindowAction(MainWindow2 scrollPaneMouseListener2) {
        super(scrollPaneMouseListener2, null);
        owner = scrollPaneMouseListener2;
    }

    @Override
    void performAction(ActionEvent e) {
        MatchWindow frame2 = new MatchWindow(MainWindow2.getProject(owner), MainWindow2.getRootNode(owner), MainWindow2.resolveTarget(owner, e, new String[0]));
    }

}
