/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): a block of text lines (split
 * at newlines), drawn centred in its bounds with the zoomed font.
 */
package lt.monarch.graph.view.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import lt.monarch.graph.view.ViewObject;

public class TextBlock extends ViewObject {
	protected boolean textEmpty;
	protected Font font = new Font("Dialog", Font.PLAIN, 11);
	protected Insets insets = new Insets(4, 6, 4, 6);
	private final String[] lines;

	public TextBlock(String text) {
		textEmpty = text == null || text.length() == 0;
		lines = textEmpty ? new String[0] : text.split("\n");
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Dimension getPreferredSize(Graphics2D g) {
		Dimension text = getTextSize(g);
		return new Dimension(text.width + ZoomingUtilities.zoom(insets.left + insets.right, zoomFactor),
				text.height + ZoomingUtilities.zoom(insets.top + insets.bottom, zoomFactor));
	}

	/** The size of the lines in the zoomed font, without the insets. */
	protected Dimension getTextSize(Graphics2D g) {
		FontMetrics fm = g.getFontMetrics(ZoomingUtilities.zoom(font, zoomFactor));
		int width = 0;
		for (String line : lines)
			width = Math.max(width, fm.stringWidth(line));
		return new Dimension(width, lines.length * fm.getHeight());
	}

	public void paint(Graphics2D g) {
		g.setFont(ZoomingUtilities.zoom(font, zoomFactor));
		g.setColor(Color.BLACK);
		FontMetrics fm = g.getFontMetrics();
		Rectangle bounds = getBoundsInternal();
		int y = bounds.y + (bounds.height - lines.length * fm.getHeight()) / 2 + fm.getAscent();
		for (String line : lines) {
			g.drawString(line, bounds.x + (bounds.width - fm.stringWidth(line)) / 2, y);
			y += fm.getHeight();
		}
	}
}
