/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a chart whose series are seen from an elevation angle and turned by a rotation (degrees).
 */
package lt.monarch.chart.chart3D;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import lt.monarch.chart.Chart;

public class Chart3D extends Chart {
	private double elevationAngle = Math.PI / 2;
	double rotation = 0;

	/** The elevation angle in radians (pi/2 looks straight down). */
	public void setElevationAngle(double elevationAngle) {
		this.elevationAngle = elevationAngle;
	}

	public double getElevationAngle() {
		return elevationAngle;
	}

	@Override
	protected Rectangle layout(Graphics2D g, Rectangle r) {
		Rectangle plot = new Rectangle(r.x + 10, r.y + 10, Math.max(1, r.width - 20), Math.max(1, r.height - 20));
		projector().setArea(plot);
		return plot;
	}
}
