/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): the shape drawn
 * at a series point.
 */
package lt.monarch.chart;

import java.awt.Shape;

public abstract class Marker {
	/** The marker's shape centred on the pixel (x, y). */
	public abstract Shape shape(int x, int y);
}
