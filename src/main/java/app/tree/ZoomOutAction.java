package app.tree;

/** The zoom-out button of the graph and zoom dialogs' toolbars. */
class ZoomOutAction extends ZoomAction {

	ZoomOutAction(ZoomAction.Owner owner) {
		// This always zooms out, handing the owner a step of -1.
		super(owner, false);
	}
}
