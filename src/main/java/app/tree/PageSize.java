package app.tree;

/**
 * Page size and layout settings for a printable table report.
 */
public class PageSize {
    /** Page size in points (72 per inch), converted from centimetres. */
    final int sizePoints;

    final int marginLeft;

    final int marginTop;

    final String title;

    final String subtitle;

    final String footer;

    /**
     * Creates a page size descriptor.
     *
     * @param size   page dimension in centimetres (converted to points)
     */
    public PageSize(double size, int marginLeft, int marginTop, String title, String subtitle, String footer) {
        this.sizePoints = (int) Math.round((size * 72) / 2.54);
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;

        this.title = title;
        this.subtitle = subtitle;
        this.footer = footer;
    }
}
