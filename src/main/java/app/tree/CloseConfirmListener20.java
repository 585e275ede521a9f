/*
 * Guards closing for a ProjectEditor owner, with isReady on the owner deciding the path. When
 * isReady is false, cancel runs with no question asked. When it is true, an OK answer to the
 * prompt calls save and a NO answer calls cancel.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;

class CloseConfirmListener20 extends WindowAdapter {
    final ProjectEditor owner;

    @Override
    public void windowClosing(WindowEvent event) {
    	String[] strs=BaseNode.getStrings();
        if (!this.owner.isReady()) {
        	ProjectEditor.cancel(
        			this.owner);
        } else {
            int choice = MessageDialogs.askOkCancel(
            		ProjectEditor.getTitle(this.owner),
                    ProjectEditor.getFrame(this.owner).getGraphicsConfiguration());
            // Any result other than 0 (OK) or 1 (NO), such as a closed prompt, calls nothing.
            if (((choice != JOptionPane.OK_OPTION))) {
	            if (((choice != JOptionPane.NO_OPTION))) {
	            } else {
	            	ProjectEditor.cancel(
	            			this.owner);
	            }
            } else {
            	ProjectEditor.save(
            			this.owner);
            	if (strs != null) return;
            }
        }
    }

    private CloseConfirmListener20(ProjectEditor owner) {
        super();
        this.owner = owner;
    }

    CloseConfirmListener20(ProjectEditor owner, EmptyMarker5 outref) {
        this(owner);
    }
}
