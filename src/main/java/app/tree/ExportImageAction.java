/*
 * Saves the project editor's table as a PNG: actionPerformed gets a path from the session's file
 * chooser, paint draws the header and rows into an RGB image, and ImageIO writes it. A cancelled
 * choice writes nothing, and an IOException is shown in a message dialog titled after the editor.
 */
package app.tree;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Saves the project editor's table, with its header, as a PNG image. */
class ExportImageAction extends AbstractAction {
	private final ProjectEditor owner;

	ExportImageAction(ProjectEditor owner) {
		super("Export image");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DocumentViewer session = ProjectEditor.getSession(owner);
		try {
			File file = session.getFileChooser().chooseFile(session, "png",
					ProjectEditor.getFrame(owner).getGraphicsConfiguration());
			if (file == null) {
				return;
			}
			ImageIO.write(paint(ProjectEditor.getTable(owner)), "png", file);
		} catch (IOException ex) {
			MessageDialogs.showExceptionInOwner(session, ProjectEditor.getTitle(owner), ex);
		}
	}

	/** The table with its header drawn above it, at the size the table has. */
	static BufferedImage paint(JTable table) {
		int header = table.getTableHeader() == null ? 0 : table.getTableHeader().getPreferredSize().height;
		// Math.max keeps each side at least 1, since BufferedImage throws on a zero size; a table
		// with no header gets a zero-high band.
		int width = Math.max(1, table.getPreferredSize().width);
		int height = Math.max(1, header + table.getPreferredSize().height);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(table.getBackground());
		g.fillRect(0, 0, width, height);
		if (header > 0) {
			table.getTableHeader().setSize(width, header);
			table.getTableHeader().paint(g);
		}
		// Rows are painted below the header band, so a 20-high header and a 300-high table give a
		// 320-high image.
		g.translate(0, header);
		table.setSize(width, height - header);
		table.paint(g);
		g.dispose();
		return image;
	}
}
