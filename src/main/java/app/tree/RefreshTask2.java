/*
 * Builds a MainWindow7 from the owner parent's project and the owner's panel data, using the
 * parent frame's graphics configuration, then shows it on that configuration.
 */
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
        GraphicsConfiguration reference = ActivationTarget.frameOf(this.owner.parent).getGraphicsConfiguration();
        MainWindow7 newWindow = MainWindow7.create(ActivationTarget.projectOf(this.owner.parent), PanelHost.getData(this.owner), reference);
        // MainWindow7.create may return null, and in that case no window is shown.
        if (newWindow != null) {
            newWindow.show(ActivationTarget.selfOf(this.owner.parent), reference);
        }
    }

}
