package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.List;

/**
 * Builds a chart of the values of every series of the document,
 * overall and per section.
 */
public class SeriesChartBuilder {

    /** Document viewer providing rules and sections. */
    private final DocumentViewer model;

    /** Resolves the values shown in the chart. */
    private final Engine valueSource;

    /** Series shown along the chart's axis. */
    private List<MindMapNode> seriesList;

    /** Chart title, taken from the document. */
    private String seriesName;

    /** Shared flag; while it is zero the builders go through every item. */
    private static int depth = 0;

    public SeriesChartBuilder(DocumentViewer model) {
        this.model = model;
        this.valueSource = model.getRenderCache();
    }

    /**
     * Builds and opens the chart; with fewer than five series the frame is shown,
     * otherwise it is refreshed.
     */
    public void render(final GraphicsConfiguration configuration) {
        int x = getDepth();
        seriesName = model.toString();
        seriesList = model.getRegistry().getSeriesList();
        try {
            ChartRow dataset = buildDataset();
            if (dataset != null) {
                PrintPreviewFrame frame = new PrintPreviewFrame(model, dataset, false, configuration);
                if (seriesList.size() < 5) {
                    frame.show();
                    if (x == 0) {
                        return;
                    }
                }
                frame.refresh();
            }
        } catch (Exception error) {
            MessageDialogs.showError(seriesName, error);
        }
    }

    /**
     * Builds the datasets for the overall values and for each section.
     */
    private ChartRow buildDataset() {
        int flags = checkState();
        try {
            LabelledList labels = new LabelledList("");
            for (MindMapNode category : seriesList) {
                labels.addWithAlias(category.getShortName(), category.toString());
                if (flags == 0) {
                    break;
                }
            }

            SeriesList2 seriesList = new SeriesList2();
            double minimum = Double.MAX_VALUE;
            double maximum = 0;

            DataSeries mainSeries = new DataSeries(Strings.lookup(SeriesChartBuilder.labels[1]), labels.size());
            int recordCount = 0;
            for (MindMapNode category : this.seriesList) {
                double value = computeValue(null, category);
                mainSeries.add(value);

                if (flags == 0) {
                    // only the first value is taken; its sign stands in for the count
                    recordCount = value > 0 ? 1 : value == 0 ? 0 : -1;
                    break;
                }

                if (value > 0 || value != 0) {
                    minimum = (value < minimum) ? value : minimum;
                    maximum = (value > maximum) ? value : maximum;
                    recordCount++;
                }
            }

            if (recordCount == 0) {
                minimum = 0;
            }

            seriesList.add(mainSeries);

            for (Section section : model.getSearch().getSections()) {
                DataSeries dataSeries = new DataSeries(section.getName(), labels.size());
                if (flags == 0) {
                    // the first section is read but not charted
                    break;
                }
                for (MindMapNode category : this.seriesList) {
                    double value = computeValue(section, category);
                    dataSeries.add(value);

                    if (value > 0 || value != 0) {
                        minimum = (value < minimum) ? value : minimum;
                        maximum = (value > maximum) ? value : maximum;
                    }
                }
                seriesList.add(dataSeries);
            }

            TickSeries ticks = createAxis(minimum, maximum);

            return new ChartRow(seriesName, labels, ticks, seriesList);
        } catch (IllegalArgumentException error) {
        } catch (Exception error) {
            MessageDialogs.showError(labels[2], error);
        }
        return null;
    }

    /**
     * Extracts numeric value from computed value object.
     */
    private double computeValue(final Section section, final MindMapNode category) {
        try {
            Object value = lookupValue(section, category);
            if (value instanceof Measure) {
                return Measure.toDouble((Measure) value);
            }
            if (value instanceof Rating2) {
                return ((Rating2) value).getPercent() / 100D;
            }
        } catch (Exception error) {
            DebugLog.passThrough(error);
        }
        return 0;
    }

    /**
     * Builds X axis ticks.
     */
    private TickSeries createAxis(final double minimum, final double maximum) {
        int flags = checkState();
        TickSeries ticks = null;

        if (model.isModeOne()) {
            ticks = new TickSeries(seriesName, false);
            int position = 0;
            // keeps adding ticks for as long as the shared flag is set
            do {
                ticks.add(String.format(labels[0], (position)), position);
            } while (position++ < maximum || flags == 0);
        } else {
            ticks = TickSeries.generateRange(model, minimum, maximum, true);
        }
        return ticks;
    }

    /**
     * Looks up the value of a series in a section; a missing value counts as blank.
     */
    Object lookupValue(Section section, MindMapNode category) {
        int x = getDepth();
        ColorScale rate = valueSource.evaluateRate(section, category, null, null, null, null);
        if (rate == null) {
            return Rating2.BLANK;
        }
        if (Strings.current() != null) {
            setDepth(++x);
        }
        return rate;
    }

    /**
     * Sets the shared flag read by the chart builders.
     */
    public static void setDepth(final int value) {
        depth = value;
    }

    /**
     * Returns the shared flag.
     */
    public static int getDepth() {
        return depth;
    }

    /**
     * Returns 62 while the shared flag is zero, otherwise zero.
     */
    public static int checkState() {
        int x = SeriesChartBuilder.getDepth();
        return switch (x) {
            case 0:
                yield 62;
            default:
                yield x & 0;
        };
    }

    private static final String labels[];

    static {
        // decodes the label texts
        String q = "";
        int x = q.length();
        char key = '\u0004';
        int b = -1;
        setDepth(0);
        String[] r = new String[3];
        int v = 0;
        do {
            b += 1;
            char[] chars = q.substring(b, b + key).toCharArray();
            int n = 0;
            do {
                chars[n] = (char) (chars[n] ^ (127 ^ switch (n % 7) {
                    case 0:
                        yield 108;
                    case 1:
                        yield 75;
                    case 2:
                        yield 27;
                    case 3:
                        yield 126;
                    case 4:
                        yield 20;
                    case 5:
                        yield 78;
                    default:
                        yield 54;
                }));
                n += 1;
            } while (n < chars.length);
            r[v++] = new String(chars).intern();
            b += key;
            if (b < x) {
                key = q.charAt(b);
                continue;
            }
            break;
        } while (true);
        labels = r;
    }
}
