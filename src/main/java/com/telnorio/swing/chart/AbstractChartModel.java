package com.telnorio.swing.chart;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>ChartModel</b>
 * 
 * Bar Chart : BARCHART Line Area Chart : LINEAREACHART Stepped Line Area Chart :
 * STEPPEDLINEAREACHART Line Chart : LINECHART Stepped Line Chart :
 * STEPPEDLINECHART Complex Chart : COMPLEXCHART Pie Chart : PIECHART Doughnut
 * 3D Chart : DOUGHNUT3DCHART Stacked Bar Chart : STACKEDBARCHART Spider Chart :
 * SPIDERCHART
 * 
 * 
 */
public abstract class AbstractChartModel {
	public static final String BAR_CHART = "BARCHART";
	public static final String LINE_AREA_CHART = "LINEAREACHART";
	public static final String STEPPED_LINE_AREA_CHART = "STEPPEDLINEAREACHART";
	public static final String LINE_CHART = "LINECHART";
	public static final String STEPPED_LINE_CHART = "STEPPEDLINECHART";
	public static final String COMPLEX_CHART = "COMPLEXCHART";
	public static final String PIE_CHART = "PIECHART";
	public static final String DOUGHNUT3D_CHART = "DOUGHNUT3DCHART";
	public static final String STACKED_BAR_CHART = "STACKEDBARCHART";
	public static final String SPIDER_CHART = "SPIDERCHART";

	/**
	 * category, legend and chartColor stay null until set, and subclass checkValidation methods
	 * read them.
	 */
	protected List<String> category;
	protected List<String> legend;
	protected List<Color> chartColor;
	/**
	 * Never null. setChartData refills this same list, and getChartData hands out the live list.
	 */
	protected List<Object> chartData = new ArrayList<Object>();
	private String identity;
	private String title;
	private boolean hasLegend = true;
	/**
	 * By default the legend is shown and the border is hidden.
	 */
	private boolean hasBorder = false;
	private String popupKey = null;
	private String footer = null;

	public AbstractChartModel() {
	}

	/**
	 * Stores the caller's list by reference, so later edits to it show through. The same holds for
	 * setLegend and setColors.
	 */
	public void setCategory(List<String> category) {
		this.category = category;
	}

	public List<String> getCategory() {
		return category;
	}

	public List<String> getLegend() {
		return legend;
	}

	public void setLegend(List<String> legend) {
		this.legend = legend;
	}

	/**
	 * 아래와 같은 데이터 형태는 유지한다.<BR>
	 * 집합형 ChartData 구조 Line : chartData.add(lineData1);
	 * chartData.add(lineData2); ...<BR>
	 * Pie : chartData.add(pieData); 여기서 pieData형태는 List<Number>형태가 된다 <BR>
	 * Complex : chartData.add(complexData1); chartData.add(complexData2)
	 * ...;<BR>
	 * Stepped Line : chartData.add(steppedLineData1);
	 * chartData.add(steppedLineData2);...<BR>
	 * Stacked Bar : chartData.add(stackedBarData); 여기서 stackedBarData형태는
	 * List<Number>형태 <BR>
	 * Spider : chartData.add(spiderData1); chartData.add(spiderData2)
	 * ...;<BR>
	 * End <BR>
	 * 
	 * @param data
	 */
	public void setChartData(List<? extends Object> data) {
		// Each element of data becomes its own entry, so setChartData([a, b]) leaves two series.
		// Later changes to data itself are not seen.
		chartData.clear();
		chartData.addAll(data);
	}

	public List<Object> getChartData() {
		return chartData;
	}

	/**
	 * 아래와 같은 데이터 형태는 유지한다.<BR>
	 * 집합형 ChartData 구조 Line : chartData.add(lineData1);
	 * chartData.add(lineData2); ...<BR>
	 * Pie : chartData.add(pieData); 여기서 pieData형태는 List<Number>형태가 된다 <BR>
	 * Complex : chartData.add(complexData1); chartData.add(complexData2)
	 * ...;<BR>
	 * Stepped Line : chartData.add(steppedLineData1);
	 * chartData.add(steppedLineData2);...<BR>
	 * Stacked Bar : chartData.add(stackedBarData); 여기서 stackedBarData형태는
	 * List<Number>형태 <BR>
	 * Spider : chartData.add(spiderData1); chartData.add(spiderData2)
	 * ...;<BR>
	 * End <BR>
	 * 
	 * @param data
	 */
	public void addChartData(List<? extends Object> data) {
		// Adds the whole list as one entry, so addChartData([a, b]) adds a single series that
		// holds two values.
		this.chartData.add(data);
	}

	// color
	public void setColors(List<Color> color) {
		chartColor = color;
	}

	public List<Color> getColors() {
		return chartColor;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getIdentity() {
		return identity;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isLegendVisible() {
		return hasLegend;
	}

	public void setLegendVisible(boolean legendVisible) {
		this.hasLegend = legendVisible;
	}

	public boolean isBorderVisible() {
		return hasBorder;
	}

	public void setBorderVisible(boolean borderVisible) {
		this.hasBorder = borderVisible;
	}

	public boolean hasPopupKey() {
		if (popupKey != null)
			return true;
		else
			return false;
	}

	public String getPopupKey() {
		return popupKey;
	}

	public void setPopupKey(String parameter) {
		this.popupKey = parameter;
	}

	/**
	 * @return the footer
	 */
	public String getFooter() {
		return footer;
	}

	/**
	 * @param footer
	 *            the footer to set
	 */
	public void setFooter(String footer) {
		this.footer = footer;
	}

	/**
	 * Only null means no footer; an empty string still counts as a footer.
	 */
	public boolean hasFooter() {
		return (footer != null);
	}

	/**
	 * Reports whether the current data fits this chart type, returning false rather than throwing.
	 */
	public abstract boolean checkValidation();

}
