/*
 * On each mouse press, opens an ItemSelectionDialog over the owning NodeEditDialog's input text
 * and selection; unless the owner is read-only, a confirmed choice replaces the owner's selection.
 * It always rewrites the output field from the resulting selection.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FilterClickHandler extends MouseAdapter {
	FilterClickHandler(NodeEditDialog editDialog) {
		super();
		this.owner = editDialog;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		ItemSelectionDialog dialog = new ItemSelectionDialog(
			owner.getInputField().getText(),
			owner.getSelectedItems(),
			owner.getSelection(),
			owner.isReadOnly(),
			Strings.fromEvent(event));
		
		if(!owner.isReadOnly()) {
			if(dialog.isConfirmed()) {
				owner.getSelection().clear();
				owner.getSelection().addAll(dialog.getSelection());
			}
		}
		owner.getOutputField().setText(ItemSelection2.describe(owner.getSelectedItems(), owner.getSelection()));
	}
	
	final NodeEditDialog owner;
}
