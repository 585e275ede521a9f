/*
 * Holds separate left and right stop lists; setStopColor only colors the right list, which grows
 * as needed to reach the position.
 */
package app.tree;

public class GradientPair {

	GradientStops leftStops;
	GradientStops rightStops;
	
	public GradientPair() {
        leftStops = new GradientStops();
        rightStops = new GradientStops();
    }
	
	public void addLeft(GradientStop stop) {
		leftStops.add(stop);
	}
	
	public void addRight(GradientStop stop) {
		rightStops.add(stop);
	}

	public void setStopColor(int stopPos, ColoredValue colorValue) {
		rightStops.setColor(stopPos, colorValue.color);
	}
}
