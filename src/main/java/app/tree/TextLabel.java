package app.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

class TextLabel extends Drawable2 {
	private final String text;
	private final double x;
	private final double y;
	private final double angle;
	private float offsetX;
	private float offsetY;

	TextLabel(ChartBase chart, String text, int alignment, double x, double y, double angle) {
		super(chart, null);
		this.text = text;
		this.x = x;
		this.y = y;
		this.angle = angle;
		FontMetrics metrics = ChartBase.metricsOf(chart);
		int descent = metrics.getDescent();
		Font font = ChartBase.fontOf(chart);
		FontRenderContext context = ChartBase.renderContextOf(chart);
		Rectangle2D bounds = font.getStringBounds(text, context);
		double width = bounds.getWidth();
		double height = bounds.getHeight();
		// The codes run 0 to 8 and set how far the text shifts from the anchor. Horizontally it
		// moves left by the full width, half the width, or not at all. Vertically it moves by the
		// full height, half the height, or zero. An unlisted code keeps both offsets at 0, as code
		// 6 does.
		switch(alignment) {
		case 0:
			this.offsetX = (float)(-width / 2.0D);
			this.offsetY = (float)(height / 2.0D);
			break;
		case 1:
			this.offsetX = (float)(-width / 2.0D);
			this.offsetY = (float)height;
			break;
		case 2:
			this.offsetX = (float)(-width);
			this.offsetY = (float)height;
			break;
		case 3:
			this.offsetX = (float)(-width);
			this.offsetY = (float)(height / 2.0D);
			break;
		case 4:
			this.offsetX = (float)(-width);
			this.offsetY = 0.0F;
			break;
		case 5:
			this.offsetX = (float)(-width / 2.0D);
			this.offsetY = 0.0F;
			break;
		case 6:
			this.offsetX = 0.0F;
			this.offsetY = 0.0F;
			break;
		case 7:
			this.offsetX = 0.0F;
			this.offsetY = (float)(height / 2.0D);
			break;
		case 8:
			this.offsetX = 0.0F;
			this.offsetY = (float)height;
		}

		// drawString places text by its baseline, so subtracting the descent moves the visible
		// glyph bottom to the chosen offset.
		this.offsetY -= (float)descent;
		double sin = Math.sin(angle);
		double cos = Math.cos(angle);
		// Each of these four calls rotates one corner of the offset string bounds by angle about
		// (x, y). Together they cover the rotated text's extent.
		ChartBase.extendBounds(chart, x + (bounds.getMinX() + (double)this.offsetX) * cos - (bounds.getMaxY() + (double)this.offsetY) * sin, y + (bounds.getMinX() + (double)this.offsetX) * sin + (bounds.getMaxY() + (double)this.offsetY) * cos);
		ChartBase.extendBounds(chart, x + (bounds.getMinX() + (double)this.offsetX) * cos - (bounds.getMinY() + (double)this.offsetY) * sin, y + (bounds.getMinX() + (double)this.offsetX) * sin + (bounds.getMinY() + (double)this.offsetY) * cos);
		ChartBase.extendBounds(chart, x + (bounds.getMaxX() + (double)this.offsetX) * cos - (bounds.getMaxY() + (double)this.offsetY) * sin, y + (bounds.getMaxX() + (double)this.offsetX) * sin + (bounds.getMaxY() + (double)this.offsetY) * cos);
		ChartBase.extendBounds(chart, x + (bounds.getMaxX() + (double)this.offsetX) * cos - (bounds.getMinY() + (double)this.offsetY) * sin, y + (bounds.getMaxX() + (double)this.offsetX) * sin + (bounds.getMinY() + (double)this.offsetY) * cos);
	}

	@Override
	void paint(Graphics2D g) {
		g.setColor(Color.BLACK);
		// The rotate happens after the translate, so the text turns about the anchor.
		g.translate(this.x, this.y);
		g.rotate(angle);
		g.drawString(text, offsetX, offsetY);
		// Undoing the transform in reverse order leaves g as it was for the next shape. The colour
		// set here stays black.
		g.rotate(-angle);
		g.translate(-x, -y);
	}
}
