/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): points of x, y
 * and z values.
 */
package lt.monarch.chart;

public interface ChartDataModel3D extends ChartDataModel2D {
	Object getZValueAt(int i);
}
