/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a small diamond marker.
 */
package lt.monarch.chart.marker;

import java.awt.Polygon;
import java.awt.Shape;

import lt.monarch.chart.Marker;

public class DiamondMarker extends Marker {

	@Override
	public Shape shape(int x, int y) {
		return new Polygon(new int[] { x, x + 5, x, x - 5 }, new int[] { y - 5, y, y + 5, y }, 4);
	}
}
