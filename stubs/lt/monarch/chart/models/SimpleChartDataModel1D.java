/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a plain list of values.
 */
package lt.monarch.chart.models;

import java.util.ArrayList;
import java.util.List;

public class SimpleChartDataModel1D {
	private final List<Double> values = new ArrayList<Double>();

	public void add(double value) {
		values.add(Double.valueOf(value));
	}

	public double getValueAt(int i) {
		return values.get(i).doubleValue();
	}

	public int getSize() {
		return values.size();
	}
}
