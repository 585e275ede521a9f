/*
 * Holds chosen cards as series entries over sections and builds their LabelIndex chart on first
 * use. show() opens a frame with a zoom field and a scroll pane whose panel paints the last
 * rendered image. It hands this instance to the listeners and panels it builds, and the static
 * accessors expose its zoom, frame, field and image.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The chosen cards as chart entries over the given sections: their chart (each entry marked by its
 * label, see LabelIndex) and their list. The exports render the chart; show() opens it in a window
 * of its own with a zoom field.
 */
class DataSet {
	private final DocumentViewer document;
	private final List<Section> sections;
	private final List<SeriesEntry> entries;
	/**
	 * Built on the first getChart call and kept; null until then.
	 */
	private ChartBase chart;

	/**
	 * frame, panel and zoomField stay null until show() runs, so setImage and these accessors need
	 * show() first.
	 */
	private ChartConfig frame;
	private JPanel panel;
	private JTextField zoomField;
	private double zoom = 1;
	private BufferedImage image;

	DataSet(DocumentViewer document, List<Section> sections, List<Card> cards) {
		this.document = document;
		this.sections = sections;
		// The cards are copied into a new list before SeriesEntry builds the entries.
		this.entries = SeriesEntry.build(document, new ArrayList<>(cards));
	}

	List<SeriesEntry> getEntries() {
		return entries;
	}

	ChartBase getChart() {
		if (chart == null) {
			chart = new LabelIndex(document, sections, entries);
		}
		return chart;
	}

	/** Opens the chart in a window on the given screen. */
	void show(GraphicsConfiguration screen) {
		frame = new ChartConfig(document.getName(), screen);
		// The frame neither hides nor disposes itself on close; any handling falls to its window
		// listeners.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new ProgressDisposeListener(this));
		zoomField = new JTextField(NumberText.formatPercent(zoom), 5);
		// Capping the maximum at the preferred size keeps the toolbar from stretching the field
		// across its width.
		zoomField.setMaximumSize(zoomField.getPreferredSize());
		zoomField.addActionListener(new ParamFieldListener(this, null));
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(zoomField);
		frame.getContentPane().add(toolBar, BorderLayout.NORTH);
		panel = new OwnerPanel(this);
		panel.setBackground(Color.WHITE);
		frame.getContentPane().add(new MarkedScrollPane(this, panel), BorderLayout.CENTER);
		// The first image is rendered before pack, so pack sizes the frame around the panel's new
		// preferred size.
		setImage(this, getChart().render(zoom));
		frame.pack();
		frame.setVisible(true);
	}

	static double getZoom(DataSet data) {
		return data.zoom;
	}

	static void setZoom(DataSet data, double zoom) {
		data.zoom = zoom;
	}

	static JTextField getZoomField(DataSet data) {
		return data.zoomField;
	}

	static PlotRasterizer getRasterizer(DataSet data) {
		return data.getChart();
	}

	static ChartConfig getConfig(DataSet data) {
		return data.frame;
	}

	static Window getWindow(DataSet data) {
		return data.frame;
	}

	static BufferedImage getImage(DataSet data) {
		return data.image;
	}

	static void setImage(DataSet data, BufferedImage image) {
		// A null render keeps the previous image and panel size.
		if (image == null) {
			return;
		}
		data.image = image;
		// The panel exceeds the image by 20 pixels each way, matching the offset paintData draws
		// at: a 400 x 300 image gives 420 x 320.
		data.panel.setPreferredSize(new Dimension(20 + image.getWidth(), 20 + image.getHeight()));
		data.panel.revalidate();
		data.panel.repaint();
	}

	static void paintData(DataSet data, Graphics g) {
		if (data.image != null) {
			// Nothing is painted before the first image is set.
			g.drawImage(data.image, 20, 20, null);
		}
	}

	static void drawWatermark(DataSet data, Graphics g, int x, int y) {
		PrintPreviewFrame.paintWatermark(g, x, y);
	}
}
