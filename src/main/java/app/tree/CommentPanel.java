package app.tree;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The texts a document keeps for one item in each of its plug-in nodes and sections, shown as a page whose cells
 * are links; a link opens the cell's editor when the texts may be changed. Saving writes the changed cells back.
 */
class CommentPanel extends JPanel {

	private final DocumentViewer context;
	private final TreeItem group;
	private final List<CellValue3> cells = new ArrayList<CellValue3>();
	private final JEditorPane textArea = new JEditorPane();

	/**
	 * @param groupByInfoSection not 0 lists the cells section by section, else plug-in node by plug-in node
	 * @param committable whether the cells may be edited
	 */
	CommentPanel(DocumentViewer context, TreeItem rootItem, int groupByInfoSection, boolean committable) {
		super(new BorderLayout());
		this.context = context;
		this.group = rootItem;
		List<TreeNode5> nodes = context.getPluginList();
		List<Section> sections = context.getSearch().getSections();
		// A cell's index in the list is its link target, so this order decides which cell a link
		// opens. With 2 nodes and 3 sections, index 4 is node 1, section 2 here, and node 2,
		// section 2 in the other order.
		if (groupByInfoSection != 0) {
			for (Section section : sections) {
				for (TreeNode5 node : nodes) {
					cells.add(new CellValue3(this, node, section));
				}
			}
		} else {
			for (TreeNode5 node : nodes) {
				for (Section section : sections) {
					cells.add(new CellValue3(this, node, section));
				}
			}
		}
		textArea.setContentType("text/html");
		// The pane fires link events only while it is not editable.
		textArea.setEditable(false);
		textArea.setText(getEditedText());
		if (committable) {
			// Without a listener the links do nothing, and the page is read only.
			textArea.addHyperlinkListener(new LinkActivationListener(this, null));
		}
		add(new JScrollPane(textArea));
	}

	DocumentViewer getContext() {
		return context;
	}

	TreeItem getGroup() {
		return group;
	}

	List<CellValue3> getCells() {
		return cells;
	}

	JEditorPane getTextArea() {
		return textArea;
	}

	/** The page of the cells: each under its plug-in node and section, its text a link to its index. */
	String getEditedText() {
		StringBuilder html = new StringBuilder("<html><body>");
		for (int i = 0; i < cells.size(); i++) {
			CellValue3 cell = cells.get(i);
			String text = cell.getText();
			// Each link's target is the cell's index. An empty or null text shows "-" so there is
			// still something to click.
			html.append("<p><b>").append(escape(cell.getKey().getName())).append(" / ")
					.append(escape(cell.getColumn().getName())).append("</b>: <a href=\"").append(i).append("\">")
					.append(text == null || text.isEmpty() ? "-" : escape(text)).append("</a></p>");
		}
		return html.append("</body></html>").toString();
	}

	private static String escape(String s) {
		// "&" is replaced first, so the "&" of the later entities is not escaped again. A null
		// value gives empty text.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Writes the changed cells' texts to the document. */
	void save() {
		for (CellValue3 cell : cells) {
			// Only the changed cells are written, each by its own history call.
			if (cell.isDirty()) {
				context.getHistory().setValue(cell.getKey(), group, cell.getColumn(), cell.getText());
			}
		}
	}
}
