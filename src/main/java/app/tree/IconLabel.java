/*
 * The state box is an inner icon that reads the label's state field each time it paints, so
 * changing the state only needs the stored value and a repaint.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label with a small state box before its text: ticked for
 * {@link Visibility#Y}, half-filled for {@link Visibility#H}, empty for
 * {@link Visibility#N}.
 */
public class IconLabel extends JLabel {

	private static final int SIZE = 12;

	private Visibility state = Visibility.N;

	public IconLabel() {
		setIcon(new StateIcon());
		setIconTextGap(4);
	}

	public void setVisibility(Visibility state) {
		// Null is stored as N, so the state field is never null.
		this.state = state == null ? Visibility.N : state;
		repaint();
	}

	public void setState(Visibility state) {
		setVisibility(state);
	}

	Visibility getVisibility() {
		return state;
	}

	private final class StateIcon implements Icon {

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(Color.WHITE);
			// Fill and border both use SIZE - 1, because drawRect covers one pixel more than its
			// width: with SIZE 12, the box spans x to x + 11.
			g.fillRect(x, y, SIZE - 1, SIZE - 1);
			g.setColor(Color.DARK_GRAY);
			g.drawRect(x, y, SIZE - 1, SIZE - 1);
			if (state == Visibility.Y) {
				// With SIZE 12, two strokes draw the tick: from (x+2, y+6) down to (x+5, y+8),
				// then up to (x+9, y+2).
				g.drawLine(x + 2, y + SIZE / 2, x + SIZE / 2 - 1, y + SIZE - 4);
				g.drawLine(x + SIZE / 2 - 1, y + SIZE - 4, x + SIZE - 3, y + 2);
			}
			else if (state == Visibility.H) {
				// A 6 by 6 square from x+3 to x+8, leaving two blank pixels inside the border on
				// each side.
				g.fillRect(x + 3, y + 3, SIZE - 6, SIZE - 6);
			}
		}

		@Override
		public int getIconWidth() {
			return SIZE;
		}

		@Override
		public int getIconHeight() {
			return SIZE;
		}
	}
}
