/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): scales sizes, fonts and
 * strokes by a zoom factor (1.0 is the original size).
 */
package lt.monarch.graph.view.utils;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Stroke;

public class ZoomingUtilities {
	/** A switch of the renderer that callers read; this stand-in leaves it false. */
	public static boolean b;

	public static int zoom(int value, double zoomFactor) {
		return (int) Math.round(value * zoomFactor);
	}

	public static Font zoom(Font font, double zoomFactor) {
		return font.deriveFont((float) (font.getSize2D() * zoomFactor));
	}

	public static Stroke zoom(Stroke stroke, double zoomFactor) {
		if (!(stroke instanceof BasicStroke))
			return stroke;
		BasicStroke s = (BasicStroke) stroke;
		return new BasicStroke((float) (s.getLineWidth() * zoomFactor), s.getEndCap(), s.getLineJoin(), s.getMiterLimit());
	}
}
