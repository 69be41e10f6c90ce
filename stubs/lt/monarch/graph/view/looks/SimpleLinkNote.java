/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): a text label of a link,
 * drawn centred in its bounds on a white box; an empty text draws nothing.
 */
package lt.monarch.graph.view.looks;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import lt.monarch.graph.view.LinkView;
import lt.monarch.graph.view.ViewObject;
import lt.monarch.graph.view.utils.ZoomingUtilities;

public class SimpleLinkNote extends ViewObject {
	private static final Font FONT = new Font("Dialog", Font.PLAIN, 10);
	private static final int PAD = 2;

	protected LinkView link;
	private final String text;

	public SimpleLinkNote(LinkView link, String text) {
		this.link = link;
		this.text = text == null ? "" : text;
		Rectangle2D size = FONT.getStringBounds(this.text, new FontRenderContext(null, false, false));
		setBounds(new Rectangle(0, 0, (int) Math.ceil(size.getWidth()) + 2 * PAD, (int) Math.ceil(size.getHeight())));
	}

	public void paint(Graphics2D g) {
		if (text.length() == 0)
			return;
		g.setFont(ZoomingUtilities.zoom(FONT, zoomFactor));
		FontMetrics fm = g.getFontMetrics();
		Rectangle bounds = getBoundsInternal();
		int pad = ZoomingUtilities.zoom(PAD, zoomFactor);
		int w = fm.stringWidth(text) + 2 * pad;
		int h = fm.getHeight();
		int x = bounds.x + bounds.width / 2 - w / 2;
		int y = bounds.y + bounds.height / 2 - h / 2;
		g.setColor(Color.WHITE);
		g.fillRect(x, y, w, h);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(x, y, w, h);
		g.drawString(text, x + pad, y + fm.getAscent());
	}
}
