/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a small square marker.
 */
package lt.monarch.chart.marker;

import java.awt.Rectangle;
import java.awt.Shape;

import lt.monarch.chart.Marker;

public class SquareMarker extends Marker {

	@Override
	public Shape shape(int x, int y) {
		return new Rectangle(x - 3, y - 3, 7, 7);
	}
}
