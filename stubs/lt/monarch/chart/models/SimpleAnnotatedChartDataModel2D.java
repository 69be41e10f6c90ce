/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): x and y values whose labels and descriptions the subclass gives.
 */
package lt.monarch.chart.models;

import lt.monarch.chart.ChartDataModelAnnotations;

public abstract class SimpleAnnotatedChartDataModel2D extends SimpleChartDataModel2D implements ChartDataModelAnnotations {
}
