/*
 * Reacts when a MainWindow7 component is shown, not when it is resized. It refreshes the filter
 * panel, then passes the owner's context, the static text, the primary data's name and two empty
 * strings to AppPrefs.matchesContextValue. The answer is used to set the chart panel's matching
 * flag. Any exception from these steps is swallowed, so a failure leaves the chart flag unchanged.
 */
package app.tree;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {

    final MainWindow7 owner;

    ResizeListener(MainWindow7 owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        try {

            MainWindow7.getFilterPanel(this.owner).refresh();

            // The two empty strings are passed as given; the match result depends only on
            // AppPrefs.
            boolean result = AppPrefs.matchesContextValue(
                    MainWindow7.getContext(this.owner),
                    text,
                    MainWindow7.getPrimaryData(this.owner).getName(),
                    "",
                    ""
            );

            // Reached only when the refresh and the match call both return normally.
            this.owner.getChartPanel().setMatching(result);

        } catch (Exception ex) {}
    }

    /**
     * Set once by the static initializer below and shared by every instance.
     */
    private static final String text;

    static {
        char[] raw = "".toCharArray();
        int n = raw.length;

        char[] dec = new char[n];
        int i = 0;
        int seed = 22;
        int k;

        // XOR-decode each character with the seed and a position-dependent key
        do {
            switch (i % 7) {
                case 0: k = 102; break;
                case 1: k = 30; break;
                case 2: k = 15; break;
                case 3: k = 61; break;
                case 4: k = 49; break;
                case 5: k = 51; break;
                default: k = 69; break;
            }
            dec[i] = (char) (raw[i] ^ (seed ^ k));
            i++;
        } while (i < n);
        // Interning makes equal strings share one instance.
        text = new String(dec).intern();
    }
}
