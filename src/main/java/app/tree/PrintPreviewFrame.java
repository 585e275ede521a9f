package app.tree;

import java.awt.event.ActionEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.WindowConstants;

/**
 * Print preview window.
 */

public class PrintPreviewFrame implements Printable, PrintAction.Owner, SettingsAction.Owner {
    private final DocumentViewer config;

    private final ChartRow source;

    private ChartBase activeRenderer;
    private ChartBase thirdView;
    private ChartBase secondView;
    private ChartBase firstView;

    private LineChart lineChart;
    private BarChart barChart;
    private StackedBarChart stackedBarChart;

    private LinePlot linePlot;
    private GridPlot gridPlot;
    private StackedBarPlot stackedBarPlot;
    private HistogramPlot histogramPlot;

    private final JScrollPane scrollPane;
    private final JPanel pagePanel;
    private final ChartConfig frame;
    private final JTextField zoomField;
    private double zoom = 1;
    private BufferedImage pageImage;
    private static final Dimension separatorSize = new Dimension(15, 5);
    private final ZoomControl zoomHelper;
    
    private JDialog dialog;

    private BufferedImage overlayImage;

    /**
     * Creates and shows the preview window.
     *
     * @param config The document configuration
     * @param source The chart data to be printed/previewed
     */

    public PrintPreviewFrame(DocumentViewer config, ChartRow source, boolean useGraphics,
            GraphicsConfiguration config2) {
        this.source = source;
        this.config = config;

        frame = new ChartConfig(source.getName(), config2);
        frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        frame.setBackground(backgroundColor);

        if (labels[5].equalsIgnoreCase(Strings.getSetting(labels[1]))) {
            WindowLayout.maximize(frame);
        } else {
            frame.setSize(WindowLayout.scaledSize(frame, 75));
        }

        frame.addWindowListener(new DisposeOnCloseListener(this));

        final Container contentPane = frame.getContentPane();

        // Create the required toolbuttons etc.
        zoomField = new JTextField(NumberText.formatPercent(zoom), 5);
        zoomField.setMaximumSize(zoomField.getPreferredSize());
        zoomField.addActionListener(new ValueFieldListener(this, null));
        final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        if (AppEdition.isRestricted()) {
            toolBar.add(new RadarChartAction(this));
            toolBar.add(new RadarChart2Action(this));
            toolBar.add(new RadarAreaChartAction(this));
            toolBar.add(new GridPlotAction(this));
            toolBar.add(new JToolBar.Separator(separatorSize));
        }
        toolBar.add(zoomField);
        toolBar.add(new JToolBar.Separator(separatorSize));
        toolBar.add(new LineChartAction(this));
        toolBar.add(new LinePlotAction(this));
        toolBar.add(new BarChartAction(this));
        toolBar.add(new StackedBarChartAction(this));
        toolBar.add(new StackedBarPlotAction(this));
        if (useGraphics) {
            toolBar.add(new HistogramAction(this));
        }
        toolBar.add(new PrintAction(this));
        toolBar.add(new SaveImageAction(this));
        if (useGraphics) {
            toolBar.add(new OverlayAction(this));
        }

        if (config.isModeTwo()) {
            toolBar.add(new SettingsAction(this));
        }

        toolBar.add(new JToolBar.Separator(separatorSize));

        zoomHelper = new ZoomControl(this);
        toolBar.add(zoomHelper);

        contentPane.add(toolBar, labels[4]);

        pagePanel = new PainterPanel(this);
        pagePanel.setBackground(backgroundColor);
        scrollPane = new OverlayScrollPane(this, pagePanel);
        scrollPane.setBackground(backgroundColor);
        scrollPane.getViewport().setBackground(backgroundColor);

        scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        contentPane.add(scrollPane, labels[2]);

        // Show the frame
        frame.setVisible(true);
    }

    /**
     * Paint a page image or chart on a graphic context.
     *
     * @param g The graphic context
     */
    private void paintImage(Graphics g) {
        if (pageImage != null) {
            g.drawImage(pageImage, 20, 20, null);
        }
    }

    /**
     * Print a watermark across the chart image.
     *
     * @param g The graphic context
     */
    static void paintWatermark(Graphics g, int x, int y) {
        final String s = Strings.getText(labels[3]);
        final double theta = -0.3;

        final Graphics2D g2 = (Graphics2D) g;

        final Font oldFont = g2.getFont();

        final Font font = oldFont.deriveFont(Font.BOLD, 100.0f);
        g2.setFont(font);
        final FontRenderContext frc = g2.getFontRenderContext();
        final Rectangle2D bounds = font.getStringBounds(s, frc);
        final double w = bounds.getWidth();
        final double h = bounds.getHeight();

        final float tx = (float) (-w / 2.0);
        final float ty = (float) (h / 2.0);

        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
        g2.setColor(Color.BLUE);
        g2.translate(x, y);
        g2.rotate(theta);
        g2.drawString(s, tx, ty);
        g2.rotate(-theta);
        g2.translate(-x, -y);

        g2.setFont(oldFont);
    }

    /**
     * Update the page image with a new image.
     *
     * @param image The new image
     */
    private void setImage(BufferedImage image) {
        if (image != null) {
            pageImage = image;
            final int width = 20 + image.getWidth();
            final int height = 20 + image.getHeight();
            final Dimension dimension = new Dimension(width, height);
            pagePanel.setPreferredSize(dimension);
            pagePanel.repaint();
            scrollPane.revalidate();
        }
    }

    /**
     * Update the display with the first chart view; fewer than three series
     * fall back to a grid plot.
     */
    public void refresh() {
        try {
            if (source == null) {
                return;
            }
            zoomHelper.reset();
            zoomHelper.setMode(0);
            if (firstView == null) {
                if (source.getRowLabels().size() < 3) {
                    firstView = new GridPlot(source);
                } else {
                    firstView = new RadarChart2(source);
                }
            }
            activeRenderer = firstView;
            setImage(firstView.render(zoom));
        } catch (IllegalArgumentException e) {
            // invalid arguments are ignored silently
        } catch (Exception e) {
            MessageDialogs.showError(labels[0], e);
        }
    }

    /**
     * Update the display with the second chart view; fewer than three series
     * fall back to a grid plot.
     */
    void showSecondView() {
        try {
            if (source == null) {
                return;
            }

            zoomHelper.reset();
            zoomHelper.setMode(0);
            if (secondView == null) {
                if (source.getRowLabels().size() < 3) {
                    secondView = new GridPlot(source);
                } else {
                    secondView = new RadarChart(source);
                }
            }
            activeRenderer = secondView;
            setImage(secondView.render(zoom));
        } catch (IllegalArgumentException e) {
            // invalid arguments are ignored silently
        } catch (Exception e) {
            MessageDialogs.showError(labels[0], e);
        }
    }

    /**
     * Update the display with the third chart view; fewer than three series
     * fall back to a grid plot.
     */
    private void showThirdView() {
        try {
            if (source == null) {
                return;
            }

            zoomHelper.reset();
            zoomHelper.setMode(0);
            if (thirdView == null) {
                if (source.getRowLabels().size() < 3) {
                    thirdView = new GridPlot(source);
                } else {
                    thirdView = new RadarAreaChart(source);
                }
            }
            activeRenderer = thirdView;
            setImage(thirdView.render(zoom));
        } catch (IllegalArgumentException e) {
            // invalid arguments are ignored silently
        } catch (Exception e) {
            MessageDialogs.showError(labels[0], e);
        }
    }

    /**
     * Update the display with a line chart.
     */
    public void showFourthView() {
        try {
            if (source == null) {
                return;
            }

            zoomHelper.reset();
            zoomHelper.setMode(0);
            if (lineChart == null) {
                lineChart = new LineChart(source);
            }

            activeRenderer = lineChart;
            setImage(lineChart.render(zoom));
        } catch (IllegalArgumentException e) {
            // invalid arguments are ignored silently
        } catch (Exception e) {
            MessageDialogs.showError(labels[0], e);
        }
    }

    /**
     * Update the display with a line plot.
     */
    private void showOverviewView() {
        try {
            if (source == null) {
                return;
            }

            zoomHelper.reset();
            zoomHelper.setMode(0);

            if (linePlot == null) {
                linePlot = new LinePlot(source);
            }

            activeRenderer = linePlot;
            setImage(linePlot.render(zoom));
        } catch (IllegalArgumentException e) {
            // invalid arguments are ignored silently
        } catch (Exception e) {
            MessageDialogs.showError(labels[0], e);
        }
    }

    /**
     * Update the display with a bar chart.
     */
    public void showBarChart() {
        try {
            if (source == null) {
                return;
            }

            zoomHelper.reset();
            zoomHelper.setMode(0);

            if (barChart == null) {
                barChart = new BarChart(source);
            }

            activeRenderer = barChart;
            setImage(barChart.render(zoom));
        } catch (IllegalArgumentException e) {
            // invalid arguments are ignored silently
        } catch (Exception e) {
            MessageDialogs.showError(labels[0], e);
        }
    }

    /**
     * Update the display with a grid plot.
     */
    public void showGridPlot() {
        try {
            if (source == null) {
                return;
            }

            zoomHelper.reset();
            zoomHelper.setMode(0);

            if (gridPlot == null) {
                gridPlot = new GridPlot(source);
            }

            activeRenderer = gridPlot;
            setImage(gridPlot.render(zoom));
        } catch (IllegalArgumentException e) {
            // invalid arguments are ignored silently
        } catch (Exception e) {
            MessageDialogs.showError(labels[0], e);
        }
    }

    /**
     * Update the display with a stacked bar chart.
     */
    private void showStackedBarChart() {
        try {
            if (source == null) {
                return;
            }

            zoomHelper.reset();
            zoomHelper.setMode(1);

            if (stackedBarChart == null) {
                stackedBarChart = new StackedBarChart(source);
            }

            activeRenderer = stackedBarChart;
            setImage(stackedBarChart.render(zoom));
        } catch (IllegalArgumentException e) {
            // invalid arguments are ignored silently
        } catch (Exception e) {
            MessageDialogs.showError(labels[0], e);
        }
    }

    /**
     * Update the display with a stacked bar plot.
     */
    public void showStackedBarPlot() {
        try {
            if (source == null) {
                return;
            }

            zoomHelper.reset();
            zoomHelper.setMode(1);

            if (stackedBarPlot == null) {
                stackedBarPlot = new StackedBarPlot(source);
            }

            activeRenderer = stackedBarPlot;
            setImage(stackedBarPlot.render(zoom));
        } catch (IllegalArgumentException e) {
            // invalid arguments are ignored silently
        } catch (Exception e) {
            MessageDialogs.showError(labels[6], e);
        }
    }

    /**
     * Update the display with a histogram.
     */
    private void showHistogram() {
        try {
            if (source == null) {
                return;
            }

            zoomHelper.reset();
            zoomHelper.setMode(0);

            if (histogramPlot == null) {
                histogramPlot = new HistogramPlot(source);
            }

            activeRenderer = histogramPlot;
            setImage(histogramPlot.render(zoom));
        } catch (IllegalArgumentException e) {
            // invalid arguments are ignored silently
        } catch (Exception e) {
            MessageDialogs.showError(labels[0], e);
        }
    }

    /**
     * Return a composite image consisting of the page image plus the overlay
     * image.
     *
     * @return The composite image
     */
    private BufferedImage composeImage() {
        if (pageImage == null) {
            return null;
        } else {
            if (dialog != null && dialog.isVisible()) {
                final int height = pageImage.getHeight();
                final int width = pageImage.getWidth();
                final Rectangle bounds = dialog.getBounds();
                // the overlay stands 10 px inside its window; from the screen to the page image,
                // which stands at (20, 20) in its panel
                final Point origin = pagePanel.getLocationOnScreen();
                bounds.grow(-10, -10);
                bounds.translate(-20 - origin.x, -20 - origin.y);
                final int x0 = (int) (bounds.getMinX() - 1.0);
                final int y0 = (int) (bounds.getMinY() - 1.0);
                final int x1 = (int) (bounds.getMaxX() + 1.0);
                final int y1 = (int) (bounds.getMaxY() + 1.0);
                final BufferedImage image = new BufferedImage(Math.max(width, x1),
                        Math.max(height, y1), BufferedImage.TYPE_INT_ARGB);
                final Graphics2D g = image.createGraphics();
                g.drawImage(pageImage, 0, 0, null);
                g.drawImage(overlayImage, x0, y0, null);
                return image;
            } else {
                return pageImage;
            }
        }
    }

    /**
     * Print the contents of the window.
     *
     * @throws java.awt.print.PrinterException Something went wrong with the
     *                                         printing
     */
    public void printDocument() throws PrinterException {
        final PrinterJob printJob = PrinterJob.getPrinterJob();
        final PageFormat pageFormat = printJob.pageDialog(printJob.defaultPage());
        printJob.setPrintable(this, pageFormat);
        if (printJob.printDialog()) {
            printJob.print();
        }
    }

    /**
     * Print a page or chart on a graphic context.
     *
     * @param g         The graphic context
     * @param format    the specific page format selected by the user
     * @param pageIndex the zero based index of the page to print
     */
    @Override
    public int print(Graphics g, PageFormat format, int pageIndex) {
        if (pageImage == null) {
            return Printable.NO_SUCH_PAGE;
        } else {
            if (pageIndex > 0) {
                return Printable.NO_SUCH_PAGE;
            } else {
                g.translate((int) Math.round(format.getImageableX()),
                        (int) Math.round(format.getImageableY()));
                g.drawImage(composeImage(), 20, 20, null);
                return Printable.PAGE_EXISTS;
            }
        }
    }

    private static final Color backgroundColor = Color.WHITE;

    private static final String[] labels;
    static {
        final String[] decoded = new String[7];
        final int count = decodeLabels("", 5, 67, decoded, 0);
        decodeLabels("", 3, 103, decoded, count);
        labels = decoded;
    }

    /**
     * Decode a block of length-prefixed, XOR-masked strings into the target
     * array.
     *
     * @return The index after the last decoded string
     */
    private static int decodeLabels(String block, int firstLength, int key, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            final char[] chars = block.substring(position, position + length).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
                k++;
            } while (k < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= block.length()) {
                return index;
            }
            length = block.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 17;
            case 1:
                return 77;
            case 2:
                return 124;
            case 3:
                return 36;
            case 4:
                return 69;
            case 5:
                return 42;
            default:
                return 55;
        }
    }

    @Override
    public void printByAction(ActionEvent e) {
        try {
            printDocument();
        }
        catch (PrinterException ex) {
            MessageDialogs.showError(frame.getTitle(), ex);
        }
    }

    @Override
    public void settingsByAction(ActionEvent e) {
        new SettingsDialog2(config, null, frame.getTitle(), frame.getGraphicsConfiguration());
    }

    /** Opens the window on the first chart view. */
    public void show() {
        refresh();
        frame.toFront();
    }

    /** Writes what the window shows, with its overlay, to a PNG file the user picks. */
    void saveImage() {
        final BufferedImage image = composeImage();
        if (image == null) {
            return;
        }
        final File file = config.getLoader().pickSaveFile(frame.getTitle(), "PNG", "png",
                frame.getGraphicsConfiguration());
        if (file == null) {
            return;
        }
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            MessageDialogs.showErrorOn(frame, frame.getTitle(), e);
        }
    }

    /**
     * Shows an image in a small window above the chart, where the user can drag it; printing and
     * saving put it where it stands. A null image closes that window.
     */
    void setOverlay(BufferedImage image) {
        overlayImage = image;
        if (image == null) {
            if (dialog != null) {
                dialog.setVisible(false);
            }
            return;
        }
        if (dialog == null) {
            dialog = new JDialog(frame);
            dialog.setUndecorated(true);
            dialog.setContentPane(new DragPanel(this));
            dialog.setLocation(scrollPane.getLocationOnScreen());
        }
        dialog.setSize(image.getWidth() + 20, image.getHeight() + 20);
        dialog.setVisible(true);
        dialog.repaint();
    }

    /**
     * Lays a picture the user picks over the chart; while one is shown, takes it away.
     */
    void toggleOverlay() {
        if (dialog != null && dialog.isVisible()) {
            setOverlay(null);
            return;
        }
        try {
            final File file = config.getLoader().exportFile(config, frame.getTitle(), "PNG", "png",
                    frame.getGraphicsConfiguration());
            final BufferedImage image = file == null ? null : ImageIO.read(file);
            if (image != null) {
                setOverlay(image);
            }
        } catch (IOException e) {
            MessageDialogs.showErrorOn(frame, frame.getTitle(), e);
        }
    }

    /** The legend of the chart shown: its series, or for the stacked charts its categories. */
    BufferedImage legendImage(int mode) {
        final ColorLegend legend = mode == 1 ? ColorLegend.categoryLegend(source) : ColorLegend.seriesLegend(source);
        return legend.render(1.0);
    }

    static double getZoom(PrintPreviewFrame preview) {
        return preview.zoom;
    }

    static void setZoom(PrintPreviewFrame preview, double zoom) {
        preview.zoom = zoom;
    }

    static JTextField getZoomField(PrintPreviewFrame preview) {
        return preview.zoomField;
    }

    static PagePainter getActiveRenderer(PrintPreviewFrame preview) {
        return preview.activeRenderer;
    }

    static void setImageOf(PrintPreviewFrame preview, BufferedImage image) {
        preview.setImage(image);
    }

    static ChartConfig getConfig(PrintPreviewFrame preview) {
        return preview.frame;
    }

    static JDialog getDialog(PrintPreviewFrame preview) {
        return preview.dialog;
    }

    static BufferedImage getOverlayImage(PrintPreviewFrame preview) {
        return preview.overlayImage;
    }

    static void drawPage(PrintPreviewFrame preview, Graphics g) {
        preview.paintImage(g);
    }

    static void drawWatermark(PrintPreviewFrame preview, Graphics g, int x, int y) {
        paintWatermark(g, x, y);
    }

    static void showThirdView(PrintPreviewFrame preview) {
        preview.showThirdView();
    }

    static void showOverviewView(PrintPreviewFrame preview) {
        preview.showOverviewView();
    }

    static void showStackedBarChart(PrintPreviewFrame preview) {
        preview.showStackedBarChart();
    }

    static void showHistogram(PrintPreviewFrame preview) {
        preview.showHistogram();
    }
}
