/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): labels and
 * descriptions (tool tips) of a model's points.
 */
package lt.monarch.chart;

public interface ChartDataModelAnnotations {
	String getLabelAt(int i);

	String getDescriptionAt(int i);
}
