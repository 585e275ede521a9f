/*
 * An ordered list of gradient stops that reads out-of-range positions as copies of the last stop
 * and grows on demand when a color is set at a position.
 */
package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class GradientStops {

    private List<GradientStop> stops;

    public GradientStops() {
        stops = new ArrayList<GradientStop>();
    }

    public void add(GradientStop stop) {
        stops.add(stop);
    }

    /**
     * An out-of-range pos yields a copy of the last stop, or a new stop built from
     * TextStyle3.PLAIN when the list is empty; such copies are not added to the list.
     */
    public GradientStop getStop(int pos) {
        try {
            return stops.get(pos);

        } catch (Exception e) {
            try {
                return new GradientStop(stops.get(stops.size() - 1));
            } catch (Exception e2) {
                return new GradientStop(TextStyle3.PLAIN);
            }
        }
    }

    // Makes sure stops up to pos + 1 exist before setting the color.
    void setColor(int pos, Color color) {
        ensureStop(pos + 1);
        ensureStop(pos).fromColor = color;
    }

    /**
     * Appends getStop copies until size exceeds pos, so with an empty list and pos 1 it adds a
     * PLAIN-based stop and then a copy of it.
     */
    private GradientStop ensureStop(int pos) {
		String[] flags = TextStyle3.getStrings();
		do {
			if (stops.size() > pos)
				return getStop(pos);

			if (flags != null)
				break;

			stops.add(getStop(pos));
		} while (true);
		return getStop(pos);
    }
}
