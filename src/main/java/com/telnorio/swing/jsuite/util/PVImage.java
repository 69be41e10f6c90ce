package com.telnorio.swing.jsuite.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;
import java.net.URL;

import javax.swing.UIManager;

/**
 * Static drawing of the jsuite node images and image loading.
 */
public class PVImage {

	/**
	 * Paints a node image in the colour: shape 0 a closed folder, 1 an open folder, 10 and 12 a
	 * minus box, 11 and 13 a plus box (the sign in the colour), 2 a rhombus, 6 to 8 a
	 * page, 9 an oval and the other leaf shapes a round node.
	 */
	public static void node(Graphics g, Color c, int x, int y, int w, int h, int shape) {
		if (c == null)
			c = Color.gray;
		Color dark = c.darker().darker();
		switch (shape) {
		case 0:
		case 1:
			int t = h / 4;
			g.setColor(c);
			g.fillRect(x, y + t, w - 1, h - t - 1);
			g.fillRect(x, y + 1, w / 2, t);
			g.setColor(dark);
			g.drawRect(x, y + t, w - 1, h - t - 1);
			if (shape == 1) { // the open front leans to the right
				int[] px = { x, x + w / 4, x + w - 1, x + w * 3 / 4 }, py = { y + h - 1, y + h / 2, y + h / 2, y + h - 1 };
				g.setColor(c.brighter());
				g.fillPolygon(px, py, 4);
				g.setColor(dark);
				g.drawPolygon(px, py, 4);
			}
			break;
		case 10:
		case 11:
		case 12:
		case 13:
			g.setColor(Color.gray);
			g.fillRect(x, y, w - 1, h - 1);
			g.setColor(Color.darkGray);
			g.drawRect(x, y, w - 1, h - 1);
			g.setColor(c);
			g.drawLine(x + 2, y + h / 2, x + w - 3, y + h / 2);
			if ((shape & 1) != 0)
				g.drawLine(x + w / 2, y + 2, x + w / 2, y + h - 3);
			break;
		case 2:
			int[] px = { x + w / 2, x + w - 1, x + w / 2, x }, py = { y, y + h / 2, y + h - 1, y + h / 2 };
			g.setColor(c);
			g.fillPolygon(px, py, 4);
			g.setColor(dark);
			g.drawPolygon(px, py, 4);
			break;
		case 6:
		case 7:
		case 8:
			int f = w / 3; // page with a folded corner
			int[] qx = { x, x + w - 1 - f, x + w - 1, x + w - 1, x }, qy = { y, y, y + f, y + h - 1, y + h - 1 };
			g.setColor(c);
			g.fillPolygon(qx, qy, 5);
			g.setColor(dark);
			g.drawPolygon(qx, qy, 5);
			g.drawLine(x + w - 1 - f, y, x + w - 1 - f, y + f);
			break;
		default:
			g.setColor(c);
			g.fillOval(x, y, w - 1, h - 1);
			g.setColor(dark);
			g.drawOval(x, y, w - 1, h - 1);
		}
	}

	/**
	 * Returns the colour of a selected image: halfway to the selection colour, then moved by
	 * delta in each channel.
	 */
	public static Color shift(Color c, int delta) {
		Color s = UIManager.getColor("Tree.selectionBackground");
		if (s == null)
			s = Color.blue;
		return new Color(ch((c.getRed() + s.getRed()) / 2 + delta), ch((c.getGreen() + s.getGreen()) / 2 + delta),
				ch((c.getBlue() + s.getBlue()) / 2 + delta));
	}

	static int ch(int i) {
		return i < 0 ? 0 : i > 255 ? 255 : i;
	}

	/**
	 * Loads an image from a class path resource or a file and waits for it.
	 * @return the image, or null when it cannot be read
	 */
	public static Image file11(Component c, String file) {
		URL u = c.getClass().getResource(file);
		Image im = u != null ? c.getToolkit().getImage(u)
				: new File(file).isFile() ? c.getToolkit().getImage(file) : null;
		if (im != null) {
			MediaTracker t = new MediaTracker(c);
			t.addImage(im, 0);
			try {
				t.waitForID(0);
			} catch (InterruptedException e) {
			}
			if (t.isErrorID(0))
				im = null;
		}
		return im;
	}
}
