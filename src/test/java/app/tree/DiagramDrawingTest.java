/*
 * Checks the drawing surfaces: ChartBase's image size, margin and shape placement when rendered at
 * a scale or painted to a fixed size, BasePanel's preferred size at its zoom, and the label box
 * BasePanel keeps for each drawn item until it is cleared.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class DiagramDrawingTest {

	@Test
	void chartImageTakesInItsShapesAtTheScale() {
		ChartBase chart = new ChartBase();
		chart.fillRect(Color.RED, 10, 20, 30, 40);
		BufferedImage image = chart.render(2.0);
		// the shape's bounds and a margin of 5 on each side, doubled
		assertEquals(80, image.getWidth());
		// Height by the same rule: (40 + 5 + 5) × 2 = 100, as the width is (30 + 5 + 5) × 2 = 80.
		assertEquals(100, image.getHeight());
		// the shape is moved to the image's corner, past the margin
		assertEquals(Color.RED.getRGB(), image.getRGB(12, 12));
		// Pixel (2, 2) lies in the margin, where nothing is painted, so it reads 0.
		assertEquals(0, image.getRGB(2, 2));
	}

	@Test
	void swatchIsPaintedFromTheOrigin() {
		ChartBase swatch = new ChartBase();
		swatch.fillRect(Color.BLUE, 0, 0, 16, 10);
		BufferedImage image = swatch.toImage(16, 10);
		// Opposite corners (0, 0) and (15, 9) are both blue, so the shape fills the 16×10 image
		// with no margin or offset.
		assertEquals(Color.BLUE.getRGB(), image.getRGB(0, 0));
		assertEquals(Color.BLUE.getRGB(), image.getRGB(15, 9));
	}

	@Test
	void diagramIsSizedToItsElementsAtItsZoom() {
		BasePanel diagram = new BasePanel(400, 400);
		diagram.zoom = 2.0;
		diagram.addRect(10, 10, 50, 20, Color.BLACK, Color.WHITE);
		diagram.layoutElements();
		// The expected 140×80 is the rectangle's far corner (60, 30) plus 10 each way, doubled by
		// the zoom of 2.
		assertEquals(new Dimension(140, 80), diagram.getPreferredSize());
	}

	@Test
	void diagramKeepsTheBoxOfEachItemUntilCleared() {
		BasePanel diagram = new BasePanel(100, 100);
		Object item = new Object();
		diagram.drawNode(50, 50, 20, 10, "a", Color.BLACK, Color.GREEN, item);
		assertSame(item, diagram.labelBoxes.get(item).data);
		// The box holds (45, 50), left of the given x of 50, but not (70, 50).
		assertTrue(diagram.labelBoxes.get(item).contains(45, 50));
		assertFalse(diagram.labelBoxes.get(item).contains(70, 50));
		diagram.clear();
		assertTrue(diagram.labelBoxes.isEmpty());
	}
}
