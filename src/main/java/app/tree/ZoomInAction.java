package app.tree;

/** The zoom-in button of the graph and zoom dialogs' toolbars. */
class ZoomInAction extends ZoomAction {

	ZoomInAction(ZoomAction.Owner owner) {
		// This always zooms in, handing the owner a step of +1.
		super(owner, true);
	}
}
