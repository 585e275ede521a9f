/*
 * A gradient stop with from and to colors and a TextStyle3 position; copying makes a new position
 * but shares both colors.
 */
package app.tree;

import java.awt.Color;

public class GradientStop {

	Color fromColor;
	Color toColor;
	TextStyle3 position;
	
	
	public GradientStop(TextStyle3 styles) {
		position = new TextStyle3(styles);
	}

	public GradientStop(GradientStop stop) {
		position = new TextStyle3(stop.position);
		fromColor = stop.fromColor;
		toColor = stop.toColor;
	}
}
