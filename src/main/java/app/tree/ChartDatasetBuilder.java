package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.Iterator;
import java.util.List;

/**
 * Builds a chart of the values of every column for one series,
 * overall and per section.
 */
public class ChartDatasetBuilder {

    /** Document viewer providing rules and sections. */
    private final DocumentViewer model;

    /** Resolves the values shown in the chart. */
    private final Engine valueSource;

    /** Series whose values are charted. */
    private MindMapNode series;

    /** Chart title, taken from the series. */
    private String seriesName;

    public ChartDatasetBuilder(DocumentViewer model) {
        this.model = model;
        this.valueSource = model.getRenderCache();
    }

    /**
     * Builds and opens the chart for the given series.
     */
    public void render(final MindMapNode series, final GraphicsConfiguration configuration) {
        this.series = series;
        seriesName = this.series.toString();
        try {
            ChartRow chartRow = buildDataset();
            if (chartRow != null) {
                PrintPreviewFrame frame = new PrintPreviewFrame(model, chartRow, false, configuration);
                frame.show();
            }
        } catch (Exception error) {
            MessageDialogs.showError(seriesName, error);
        }
    }

    /**
     * Builds the datasets for the overall values and for each section.
     */
    private ChartRow buildDataset() {
        int flags = SeriesChartBuilder.checkState();
        try {
            List<Column> rules = model.getRules();

            LabelledList labels = new LabelledList("");
            for (Column rule : rules) {
                labels.addWithAlias(rule.getName(), rule.getLabel());
                if (flags == 0) {
                    break;
                }
            }

            SeriesList2 seriesList = new SeriesList2();
            double minimum = Double.MAX_VALUE;
            double maximum = 0;

            DataSeries mainSeries = new DataSeries(Strings.lookup(ChartDatasetBuilder.labels[1]), labels.size());
            int recordCount = 0;
            for (Column rule : rules) {
                double value = computeValue(null, rule);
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

            Iterator<Section> sections = model.getSearch().getSections().iterator();
            boolean pending = sections.hasNext();
            while (pending) {
                Section section = sections.next();
                DataSeries dataSeries = new DataSeries(section.getName(), labels.size());
                boolean stoppedEarly = false;
                for (Column rule : rules) {
                    double value = computeValue(section, rule);
                    dataSeries.add(value);

                    if (flags == 0) {
                        // a non-zero first value moves on to the next section without adding this one
                        pending = value != 0;
                        stoppedEarly = true;
                        break;
                    }

                    if (value > 0 || value != 0) {
                        minimum = (value < minimum) ? value : minimum;
                        maximum = (value > maximum) ? value : maximum;
                    }
                }
                if (stoppedEarly) {
                    continue;
                }
                seriesList.add(dataSeries);
                if (flags == 0) {
                    break;
                }
                pending = sections.hasNext();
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
    private double computeValue(final Section section, final Column rule) {
        try {
            Object value = lookupValue(section, rule);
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
        int depth = SeriesChartBuilder.getDepth();
        TickSeries ticks = null;

        if (model.isModeOne()) {
            ticks = new TickSeries(seriesName, false);
            int position = 0;
            // keeps adding ticks for as long as the shared flag is set
            do {
                ticks.add(String.format(labels[0], (position)), position);
            } while (position++ < maximum || depth != 0);
        } else {
            ticks = TickSeries.generateRange(model, minimum, maximum, true);
        }
        return ticks;
    }

    /**
     * Looks up the value of a column in a section; a missing value counts as blank.
     */
    Object lookupValue(Section section, Column rule) {
        int depth = SeriesChartBuilder.getDepth();
        ColorScale rate = valueSource.evaluateRate(section, series, null, null, rule, null);
        if (rate == null) {
            return Rating2.BLANK;
        }
        if (depth != 0) {
            Strings.setCurrent(new int[3]);
        }
        return rate;
    }

    private static final String labels[];

    static {
        // decodes the label texts
        String q = "";
        int x = q.length();
        char key = '\u0004';
        int b = -1;
        String[] r = new String[3];
        int v = 0;
        do {
            b += 1;
            char[] chars = q.substring(b, b + key).toCharArray();
            int n = 0;
            do {
                chars[n] = (char) (chars[n] ^ (32 ^ switch (n % 7) {
                    case 0:
                        yield 98;
                    case 1:
                        yield 1;
                    case 2:
                        yield 56;
                    case 3:
                        yield 120;
                    case 4:
                        yield 10;
                    case 5:
                        yield 118;
                    default:
                        yield 85;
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
