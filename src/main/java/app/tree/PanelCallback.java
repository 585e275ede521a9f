/*
 * Callback contract: show is handed a Swing panel, while hide takes no arguments.
 */
package app.tree;

import javax.swing.JPanel;

public interface PanelCallback
{
	void show(JPanel p0);
	
	void hide();
}
