/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a named series
 * with its colours, shown in the legend.
 */
package lt.monarch.chart;

import java.awt.Color;

public abstract class AbstractChartSeries extends ChartObject {
	protected String name;
	protected Color fillColor;
	protected Color lineColor;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	/** The colour the legend shows for this series. */
	public Color getLegendColor() {
		return lineColor != null ? lineColor : fillColor != null ? fillColor : Color.gray;
	}

	/** The description of point i: the model's own, else name and value. */
	protected static String describe(Object model, String name, int i, Object value) {
		if (model instanceof ChartDataModelAnnotations)
			return ((ChartDataModelAnnotations) model).getDescriptionAt(i);
		return (name == null ? "" : name + ": ") + value;
	}
}
