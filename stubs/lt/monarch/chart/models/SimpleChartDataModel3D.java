/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): x, y and z values.
 */
package lt.monarch.chart.models;

import java.util.List;
import java.util.Vector;

import lt.monarch.chart.ChartDataModel3D;

public class SimpleChartDataModel3D extends SimpleChartDataModel2D implements ChartDataModel3D {
	protected final Vector<Object> pointsZ = new Vector<Object>();

	/** Adds the points (x[i], y[i], z[i]). */
	public void addAll(List<?> x, List<?> y, List<?> z) {
		addAll(x, y);
		pointsZ.addAll(z);
	}

	@Override
	public int getSize() {
		return Math.min(super.getSize(), pointsZ.size());
	}

	public Object getZValueAt(int i) {
		return pointsZ.elementAt(i);
	}
}
