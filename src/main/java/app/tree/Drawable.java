/*
 * Contract for items that paint onto a Graphics2D and enlarge a shared bounds rectangle.
 */
package app.tree;

import java.awt.Graphics2D;
import java.awt.Rectangle;

interface Drawable {
    void paint(Graphics2D g);

    void expandBounds(Rectangle bounds);
}
