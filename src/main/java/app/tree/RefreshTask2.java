package app.tree;

import java.awt.GraphicsConfiguration;

/**
 * Handler refresh.
 */
class RefreshTask2 implements ThrowingAction
{

    final PanelHost owner;

    /**
     * Constructs.
     *
     * @param extendedTableTreePanel the owning panel host.
     */
    RefreshTask2(PanelHost extendedTableTreePanel)
    {
        this.owner = extendedTableTreePanel;
    }

    @Override
    public void run()
    {
        GraphicsConfiguration reference = MainWindow2.getFrame(this.owner.parent).getGraphicsConfiguration();
        MainWindow7 newRenderer = MainWindow7.create(MainWindow2.getProject(this.owner.parent), PanelHost.getData(this.owner), reference);
        if (newRenderer != null) {
            newRenderer.show(MainWindow2.getCallback(this.owner.parent), reference);
        }
    }

}
