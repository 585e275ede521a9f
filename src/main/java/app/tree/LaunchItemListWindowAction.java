package app.tree;

import java.awt.event.ActionEvent;

class LaunchItemListWindowAction extends ProjectViewAction {

    final ActivationTarget owner;

    LaunchItemListWindowAction(ActivationTarget scrollPaneMouseListener2) {
        super(scrollPaneMouseListener2, null);
        owner = scrollPaneMouseListener2;
    }

    @Override
    void performAction(ActionEvent e) {
        ItemListWindow frame2 = new ItemListWindow(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }

}
