/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): points of x
 * (category) and y values.
 */
package lt.monarch.chart;

public interface ChartDataModel2D {
	int getSize();

	Object getXValueAt(int i);

	Object getYValueAt(int i);
}
