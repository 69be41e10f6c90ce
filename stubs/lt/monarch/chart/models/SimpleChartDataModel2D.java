/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): x and y values kept in two vectors.
 */
package lt.monarch.chart.models;

import java.util.Collection;
import java.util.Vector;

import lt.monarch.chart.ChartDataModel2D;

public class SimpleChartDataModel2D implements ChartDataModel2D {
	protected final Vector<Object> pointsX = new Vector<Object>();
	protected final Vector<Object> pointsY = new Vector<Object>();

	/** Adds the points (x[i], y[i]). */
	public void addAll(Collection<?> x, Collection<?> y) {
		pointsX.addAll(x);
		pointsY.addAll(y);
	}

	public int getSize() {
		return Math.min(pointsX.size(), pointsY.size());
	}

	public Object getXValueAt(int i) {
		return pointsX.elementAt(i);
	}

	public Object getYValueAt(int i) {
		return pointsY.elementAt(i);
	}
}
