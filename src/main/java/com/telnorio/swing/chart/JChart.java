/*
 * Builds a Swing chart from a chart model using the lt.monarch chart library. setModel clears the
 * component and asks getChartPanel to pick a builder by the model's identity string. Each builder
 * reads categories, values, colors and legends from its model and assembles series, mappers, axes,
 * legend and mouse plugins into a LabeledChart. The complex-chart builder also computes the y
 * range with getMinValue and getMaxValue, and adds a scroll bar to the x axis when not all
 * categories fit. viewCategoryCount and chartModel are read only while a chart is being built, so
 * changes to them show only after the next setModel call.
 */
package com.telnorio.swing.chart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.border.Border;

import lt.monarch.chart.AbstractChartSeries;
import lt.monarch.chart.Axis;
import lt.monarch.chart.ChartDataModel2D;
import lt.monarch.chart.ChartDataModel3D;
import lt.monarch.chart.ChartDataModelAnnotations;
import lt.monarch.chart.ChartEntity;
import lt.monarch.chart.ChartObject;
import lt.monarch.chart.Grid;
import lt.monarch.chart.HotSpotMap;
import lt.monarch.chart.IndexedChartElementEntity;
import lt.monarch.chart.Marker;
import lt.monarch.chart.Projector;
import lt.monarch.chart.ScrollableAxisMapper;
import lt.monarch.chart.SimpleHotSpotMap;
import lt.monarch.chart.chart2D.Axis2DX;
import lt.monarch.chart.chart2D.Axis2DY;
import lt.monarch.chart.chart2D.BarSeries;
import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.chart2D.ConnectedSeries;
import lt.monarch.chart.chart2D.FloatingBarSeries;
import lt.monarch.chart.chart2D.HorizontalMarkerLine;
import lt.monarch.chart.chart2D.MarkerLine;
import lt.monarch.chart.chart2D.PieSeries;
import lt.monarch.chart.chart2D.PlaneMapper2D;
import lt.monarch.chart.chart2D.Point2D;
import lt.monarch.chart.chart2D.RadarAxisSet;
import lt.monarch.chart.chart2D.RadarChart;
import lt.monarch.chart.chart2D.RadarMapper;
import lt.monarch.chart.chart2D.RadarSeries;
import lt.monarch.chart.chart2D.ScatterSeries;
import lt.monarch.chart.chart2D.ScrollableAxis2DX;
import lt.monarch.chart.chart2D.ScrollableAxis2DY;
import lt.monarch.chart.chart2D.VerticalMarkerLine;
import lt.monarch.chart.chart3D.Chart3D;
import lt.monarch.chart.chart3D.ChartRotator;
import lt.monarch.chart.chart3D.DoughnutSeries3D;
import lt.monarch.chart.chart3D.PlaneMapper3DZ;
import lt.monarch.chart.legend.Legend;
import lt.monarch.chart.mapper.MathAxisMapper;
import lt.monarch.chart.mapper.ScrollableLabelAxisMapper;
import lt.monarch.chart.mapper.ScrollableMathAxisMapper;
import lt.monarch.chart.marker.DiamondMarker;
import lt.monarch.chart.marker.SquareMarker;
import lt.monarch.chart.models.SimpleAnnotatedChartDataModel2D;
import lt.monarch.chart.models.SimpleChartDataModel1D;
import lt.monarch.chart.models.SimpleChartDataModel2D;
import lt.monarch.chart.models.SimpleChartDataModel3D;
import lt.monarch.chart.swing.BoundedRangeModelAdapter;
import lt.monarch.chart.swing.JChartPanel;
import lt.monarch.chart.util.DrillDown;
import lt.monarch.chart.view.LabeledChart;

public class JChart extends JComponent {

	private static final long serialVersionUID = -6565546556687449199L;

	/**
	 * Number of categories visible at once on a complex chart's x axis; a negative value makes
	 * every category visible without scrolling.
	 */
	private double viewCategoryCount = 30;
	private final String DELIMITER = (new Character((char) 151)).toString();

	
	/**
	 * One border instance shared by every JChart, applied only when the model asks for a visible
	 * border.
	 */
	private static Border border = BorderFactory.createLineBorder(new Color(127, 157, 185));

	/**
	 * Source of the fallback series colors used whenever a model supplies no color list.
	 */
	private Random generator = new Random();
	private AbstractChartModel chartModel;

	/**
	 * JChart
	 */
	public JChart() {}
	
	/**
	 * JChart
	 * @param model
	 */
	public JChart(AbstractChartModel model) {
		setModel(model);
	}	
	
	public JChart(AbstractChartModel model, double viewCategories) {
		setModel(model);
		setViewCategories(viewCategories);
	}
	
	/**
	 * set visible category count
	 * @param value
	 */
	public void setViewCategories(double value) {
		// Stored only; the value is read when createComplexChart runs, so it affects the display
		// only after the next setModel call.
		viewCategoryCount = value;
	}
	

	/**
	 * 차트에 표시할 모델을 설정한다.
	 */
	public void setModel(AbstractChartModel model) {
		// Dropping the old children first keeps repeated setModel calls from stacking chart panels
		// inside one BorderLayout center.
		removeAll();
		setLayout(new BorderLayout());
		// A border is set only for a visible-border model and is not cleared here for a later
		// model without one.
		if(model != null && model.isBorderVisible())
			setBorder(border);
		chartModel = model;
		// The model must be stored before getChartPanel runs, because every builder reads
		// chartModel rather than taking a parameter.
		add(getChartPanel(), BorderLayout.CENTER);
		updateUI();
	}

	/**
	 * get JChartPanel
	 */
	private JChartPanel getChartPanel() {
		
		LabeledChart chart = null;
		// A null model, a null identity or a failed validation all fall back to an empty bar chart
		// with a 0 to 100 y axis.
		if(chartModel == null || chartModel.getIdentity() == null || chartModel.checkValidation() == false)
			chart = createEmptyChart();
		else{
			String identity = chartModel.getIdentity();
			// Five identities share the complex builder, which uses the identity as the default
			// series type when the model gives no per-series types.
			if(identity.equals("COMPLEXCHART")
					|| identity.equals("BARCHART")
					|| identity.equals("LINEAREACHART")
					|| identity.equals("LINECHART")
					|| identity.equals("STEPPEDLINECHART"))
				chart = createComplexChart(identity);
			else if(identity.equals("SPIDERCHART"))
				chart = createSpiderChart();
			else if(identity.equals("PIECHART"))
				chart = createPieChart();
			else if(identity.equals("DOUGHNUT3DCHART"))
				chart = createDoughnut3DChart();
			
			// An identity that matches no builder leaves chart null, so title and footer are
			// skipped and a null chart reaches the panel.
			if(chart != null) {
				// title & footer
				chart.setTitle(chartModel.getTitle());
				if(chartModel.hasFooter())
					chart.setFooter(chartModel.getFooter());
			}
		}

		JChartPanel chartPanel  = new JChartPanel(chart);
		// The hot-spot map lets the drill-down plugins and tooltips find the chart entity under
		// the mouse.
		chartPanel.setHotSpotMap(new SimpleHotSpotMap());
		chartPanel.enableToolTips();

		return chartPanel;
	}
	
	/**
	 * chart 설정이 없을때 
	 */
	private LabeledChart createEmptyChart() {
		Chart2D chartBase = new Chart2D();
		ScrollableLabelAxisMapper xMapper = new ScrollableLabelAxisMapper();
		ScrollableMathAxisMapper yMapper = new ScrollableMathAxisMapper(0, 100);
		
		Axis2DX xAxis = new Axis2DX(xMapper);  
	    Axis2DY yAxis = new Axis2DY(yMapper);
	    
	    SimpleChartDataModel2D dataModel = new SimpleChartDataModel2D();
	    // Two empty lists give a bar series with no points, so only the grid and axes are drawn.
	    dataModel.addAll(new ArrayList<Object>(), new ArrayList<Object>());
	    BarSeries bar = new BarSeries(dataModel, new PlaneMapper2D(), xMapper, yMapper);
	    chartBase.setObjects(new ChartObject[] { bar });
	    
	    Grid grid = new Grid(new PlaneMapper2D(), xMapper, yMapper);
	    // This second call replaces the object array set just above and adds the grid first, so it
	    // is drawn beneath the bar and axes.
	    chartBase.setObjects(new ChartObject[] { grid, bar, xAxis, yAxis });
        chartBase.setYAxis(yAxis);
        chartBase.setXAxis(xAxis);
		
		return new LabeledChart(chartBase);
	}
	
	/**
	 * 원형 차트
	 * @return LabeledChart
	 */
	private LabeledChart createPieChart() {
		// The cast assumes the PIECHART identity belongs to a PieChartModel, otherwise a
		// ClassCastException is thrown here.
		PieChartModel pieChartData = (PieChartModel)chartModel;
		List<String> category = pieChartData.getCategory();
		List<Object> chartData = pieChartData.getChartData();
		PieSeries pie = null;
		SimpleChartDataModel2D pieModel = new SimpleChartDataModel2D();
		// A null category list selects the no-data pie, styled through the "empty" style keys
		// instead of segments.
		if(category != null) {
			pieModel.addAll(category, chartData);			
			// add pie series
			pie = new PieSeries(pieModel, 0, 3, 0.4, 0.05);
			pie.enableZooming(true);
			
			// set pie color
			List<Color> colors = pieChartData.getColors();			
			// Segment colors are indexed by data position, so a non-null color list must hold at
			// least as many entries as there are values.
			for (int i = 0; i < chartData.size(); i++)
				pie.setSegmentColor(i, colors == null ? createRandomColor() : colors.get(i));
		}
		// no data
		else {
			pie = new PieSeries(pieModel);
			pie.style.setObject("empty", "title", "¿ NO DATA ?");
			pie.style.setFont("empty", new Font("dialog", Font.BOLD | Font.ITALIC, 12));
			pie.style.setBackground("empty", Color.yellow);
			pie.style.setForeground("empty", Color.black);
		}
		
		// add pie to chart
		Chart2D chartBase = new Chart2D();
		chartBase.setObjects(new ChartObject[] { pie });
		
		// add actions
		if(pieChartData.hasPopupKey())
			chartBase.addPlugin(new PopupDrillDown(pieChartData.getPopupKey()));
		// Popup and action plugins are independent; a model may install both, one, or none.
		if(pieChartData.hasAction())
			chartBase.addPlugin(new ActionDrillDown(pieChartData.getChartActionListeners()));
		
		LabeledChart chart = new LabeledChart(chartBase);
		if(pieChartData.isLegendVisible()) {
			Legend legend = new Legend();
			legend.addEntries(pie.createLegendEntries());
			legend.style.setFont("legend", new Font("dialog", Font.PLAIN, 12));
			// The legend is placed as a fixed-width view on the right side of the labeled chart.
			chart.setRightView(legend, 100);
		}

		return chart;
	}
	
	/**
	 * 3D 도넛 차트
	 * @return LabeledChart
	 */
	private LabeledChart createDoughnut3DChart() {
		Doughnut3DChartModel doughnutChartData = (Doughnut3DChartModel)chartModel;
		List<String> category = doughnutChartData.getCategory();
		List<Object> chartData = doughnutChartData.getChartData();
	
		DoughnutSeries3D doughnut = null;
		SimpleChartDataModel2D doughnutModel = new SimpleChartDataModel2D();
		// As with the pie, a null category list yields the empty-state doughnut instead of
		// segments.
		if(category != null) {
			doughnutModel.addAll(category, chartData);
			// The series is built from two 3D plane mappers plus a numeric argument, and the calls
			// below set its label, zoom, radius, precision and smoothness options.
			doughnut = new DoughnutSeries3D(doughnutModel, new PlaneMapper3DZ(0.6), new PlaneMapper3DZ(0.5), 0.05);
			doughnut.setLabelModifiers(0, 3, 3);
			doughnut.enableZooming(true);
			doughnut.setInnerRadius(0.4);
			doughnut.setPieRadius(0.8);
			doughnut.setNumberPrecision(0);
			doughnut.setSliceSmoothnessLevel(0.3);
			doughnut.style.setFont(new Font("dialog", Font.BOLD | Font.ITALIC, 12));
			doughnut.style.setFlag("renderFlat", 1);
			
			// set segment color
			List<Color> colors = doughnutChartData.getColors();			
			for (int i = 0; i < chartData.size(); i++)
				doughnut.setSegmentColor(i, colors == null ? createRandomColor() : colors.get(i));
		}
		// no data
		else {
			doughnut = new DoughnutSeries3D(doughnutModel);
			doughnut.style.setObject("empty", "title", "¿ NO DATA ?");
			doughnut.style.setFont("empty", new Font("arial", Font.BOLD, 12));
			doughnut.style.setBackground("empty", Color.orange);
			doughnut.style.setForeground("empty", Color.red.darker());
			doughnut.setPieRadius(0.6);
		}

		// add chart
		Chart3D chartBase = new Chart3D();
		// The elevation comes from the model, and ChartRotator lets the user turn the 3D chart
		// afterwards.
		chartBase.setElevationAngle(doughnutChartData.getElevationAngle());
		chartBase.setObjects(new ChartObject[] { doughnut });
		chartBase.addPlugin(new ChartRotator());
		
		// add actions
		if(doughnutChartData.hasPopupKey())
			chartBase.addPlugin(new PopupDrillDown(doughnutChartData.getPopupKey()));				
		if(doughnutChartData.hasAction())
			chartBase.addPlugin(new ActionDrillDown(doughnutChartData.getChartActionListeners()));
				
		LabeledChart chart = new LabeledChart(chartBase);
		if(doughnutChartData.isLegendVisible()) {
			Legend legend = new Legend();
			legend.addEntries(doughnut.createLegendEntries());
			legend.style.setFont("legend", new Font("dialog", Font.PLAIN, 12));
			chart.setRightView(legend, 100);
		}
			
		return chart;
	}
	
	/**
	 * 방사형 차트 생성
	 * @return 
	 */
	public LabeledChart createSpiderChart() {
		
		SpiderChartModel spiderChartData = (SpiderChartModel)chartModel;
		// Upper bound of the radial value axis; the axis runs from 0 to this value.
		int masAxisValue = spiderChartData.getMaxAxisValue();
		
		AnnotatedChartDataModel spiderModel = new AnnotatedChartDataModel(); 
		// Only the first data series is plotted; each value goes through toString and parseDouble,
		// so numeric strings work and any other text throws NumberFormatException.
		List<?> dataList = (List<?>)spiderChartData.getChartData().get(0);		
		for(int i = 0; i < dataList.size(); i++){
			spiderModel.add(Double.parseDouble(dataList.get(i).toString()));
		}

		MathAxisMapper axisMapper = new MathAxisMapper(0, masAxisValue);
		RadarMapper mapper = new RadarMapper(axisMapper);
		RadarAxisSet axis = new RadarAxisSet(mapper);
		List<String> category = spiderChartData.getCategory();

		// Axis titles are set per category index, so the category count should match the number of
		// values for each spoke to get a title.
		for (int i = 0; i < category.size(); i++) {
			axis.setTitle(i, category.get(i).toString());
		}
		// add radar series
		RadarSeries series = new RadarSeries(mapper, spiderModel);
		List<Color> colors = spiderChartData.getColors();
		// The spider has one series, so it uses only the first color, for both line and fill.
		Color lineColor = colors == null ? createRandomColor() : colors.get(0);
		series.setLineColor(lineColor);
		series.setFillColor(lineColor);

		Marker marker = new DiamondMarker();
		series.showMarkers(marker);
		
		RadarChart radar = new RadarChart();
		radar.setObjects(new ChartObject[] { axis, series });
		
		LabeledChart chart = new LabeledChart(radar);
		
		// add actions
		if(spiderChartData.hasAction())
			radar.addPlugin(new ActionDrillDown(spiderChartData.getChartActionListeners()));
		
		return chart;
	}
	
	/**
	 * bar, line chart 모두 포함하는 복합 차트 생성
	 * @return 
	 */
	@SuppressWarnings("unchecked")
	private LabeledChart createComplexChart(String key) {
		
		ComplexChartModel chartData = (ComplexChartModel)chartModel;
		List<String> categories = chartData.getCategory();
		List<String> legends = chartData.getLegend();
		
		//make mapper
		ScrollableLabelAxisMapper xMapper = new ScrollableLabelAxisMapper();
		ScrollableMathAxisMapper yMapper = new ScrollableMathAxisMapper(-1, 1);
		// Fraction of the category range shown at once, e.g. a view count of 30 over 60 categories
		// gives 0.5, while 10 categories give 3.0.
		double xMaxRange = (viewCategoryCount < 0? 1.0: (viewCategoryCount / categories.size()));
	    		
		xMapper.getViewRange().setRange(0, xMaxRange);
		// The y axis always shows its whole range, so only the x axis scrolls.
		yMapper.getViewRange().setRange(0, 1.0);
		
		// The y range covers every plotted value plus padding, computed from the same model data
		// the series use.
		yMapper.setRange(getMinValue(chartData), getMaxValue(chartData));
		for(int i = 0; i < categories.size(); i++) {
			// Keys are registered in list order, which fixes each category's x position on the
			// axis.
			xMapper.registerKey(categories.get(i));
		}
		ScrollableAxis2DY yAxis = new ScrollableAxis2DY(yMapper);
		// A scroll bar is attached only when the view fraction is below 1, meaning not every
		// category fits at once.
		ScrollableAxis2DX xAxis = xMaxRange < 1.0 ? new ScrollBarAxis2DX(xMapper) : new ScrollableAxis2DX(xMapper);
	                	
		yAxis.setTitle(chartData.getValueAxisLabel());
		xAxis.setTitle(chartData.getCategoryAxisLabel());
		
		//차트
		List<Object> chartObjectList = new ArrayList<Object>();
		List<Color> colors = chartData.getColors();
		
		//floating bar chart
		List<ChartDataModel3D> fChartList = getFloatingChartDataList(chartData);
		// Floating bars come first and take legend entries 0 to f-1, where f is the number of
		// floating series.
		for(int i = 0 ; i < fChartList.size() ; i++) {
			
			BarSeries bar = new FloatingBarSeries(fChartList.get(i), new PlaneMapper2D(), xMapper, yMapper);
			// The color index restarts at 0 for floating bars and again for the ordinary series
			// below.
			bar.setFillColor(colors == null ? createRandomColor() : colors.get(i));
			bar.setName(legends.get(i));
			
			chartObjectList.add(bar);
		}
		//bar chart, line chart
		List<ChartDataModel2D> oChartList = getOrdinaryChartDataList(chartData);
		List<String> chartTypeList = chartData.getChartType();
		List<AbstractChartSeries> chartList = new ArrayList<AbstractChartSeries>();
		
		for ( int i = 0; i < oChartList.size(); i++)
		{
			String chartType = key;
			
			// A non-empty per-series type list overrides the identity key and must have an entry
			// for each ordinary series; with no list, COMPLEXCHART defaults every series to a
			// plain bar.
			if ( chartTypeList!=null && !chartTypeList.isEmpty())
			{
				chartType = chartTypeList.get(i);
			}
			else if ( chartType.equals("COMPLEXCHART"))
			{
				chartType = "BARCHART";
			}
			
			if ( chartType.equals( "BARCHART") ||
					chartType.equals( "STACKEDBARCHART") )
			{
				BarSeries bar = new BarSeries(oChartList.get(i), new PlaneMapper2D(), xMapper, yMapper);
				
				bar.setFillColor(colors == null ? createRandomColor() : colors.get(i));
				// Ordinary series take legend entries after the floating ones, e.g. with 2
				// floating series the first ordinary series uses legend index 2.
				bar.setName(legends.get(fChartList.size()+i));
				
				chartObjectList.add(bar);
				chartList.add(bar);
				
				// A stacked bar rests on the nearest earlier bar series in chartList, skipping
				// line series; the first ordinary series never stacks.
				if ( i!=0 && chartType.equals( "STACKEDBARCHART") )
				{
					for ( int j = i-1 ; j >= 0; j--)
					{
						if ( chartList.get(j) instanceof BarSeries)
						{
							bar.setStackBaseSeries((BarSeries)chartList.get(j));
							break;
						}
					}
				}
			}
			else if ( chartType.equals( "LINEAREACHART") || 
					chartType.equals( "STEPPEDLINEAREACHART") ||
					chartType.equals( "LINECHART") 	|| 
					chartType.equals( "STEPPEDLINECHART") 	)
			{
				ConnectedSeries line = new ConnectedSeries(oChartList.get(i), new PlaneMapper2D(), xMapper, yMapper);
				line.setName(legends.get(fChartList.size()+i));
				
				if ( chartType.equals( "STEPPEDLINEAREACHART") ||
						chartType.equals( "STEPPEDLINECHART") )
				{
					// stepped line type
					line.setLineType(1);
				}
				else
				{
					line.showMarkers(new SquareMarker());
				}
				
				Color lineColor = colors == null ? createRandomColor() : colors.get(i);
				line.setLineColor(lineColor);
				
				if ( chartType.equals( "LINEAREACHART") ||
						chartType.equals( "STEPPEDLINEAREACHART") )
				{
					// Area fills reuse the line color at alpha 50 so the line stays visible above
					// its shaded area.
					Color fillColor = new Color(lineColor.getRed(), lineColor.getGreen(), lineColor.getBlue(), 50);
					line.setFillColor(fillColor);
				}

				chartObjectList.add(line);
				chartList.add(line);
			}
		
		}
	
		//marker lines
		List<MarkerLine> markerList = makeMarkerLine(chartData.getMarkerValue(), chartData.getMarkerLabel(), yAxis);
		chartObjectList.addAll(markerList);
		// Inserting the grid at index 0 draws it below every series, while the axes appended last
		// are drawn on top.
		chartObjectList.add(0, new Grid(new PlaneMapper2D(), xMapper, yMapper));
		chartObjectList.add(xAxis);
		chartObjectList.add(yAxis);
		ChartObject[] chartObj = new ChartObject[chartObjectList.size()];
		// The list holds Object entries, so each one is cast to ChartObject before being handed to
		// the chart.
		for(int i = 0; i < chartObj.length; i++)
			chartObj[i] = (ChartObject) chartObjectList.get(i);
		
		Chart2D chartBase = new Chart2D();
		chartBase.setYAxis(yAxis);
    	chartBase.setXAxis(xAxis);
    	chartBase.setObjects(chartObj);
    	
    	if(chartData.hasPopupKey())
			chartBase.addPlugin(new PopupDrillDown(chartData.getPopupKey()));
		
		LabeledChart chart = new LabeledChart(chartBase);
		if(chartData.isLegendVisible())
		{
			Legend alegend = new Legend();
			alegend.style.setFont("legend", new Font("Dialog", Font.PLAIN, 10));
			alegend.setMaxColumns(10);
			// The legend is built from the chart's own series names, so it matches the names set
			// in the loops above.
			alegend.addEntries(chartBase.createLegendEntries());
			chart.setBottomView(alegend);
		}
    	
		return chart;
	}
	
	/**
	 * create random color 
	 * @return 알파값을 가지고 있는 색상
	 */
	private Color createRandomColor() {
		// Each component is in 0 to 199 and alpha is fixed at 150, giving semi-transparent colors
		// that are never pure white.
		int rColor = generator.nextInt(200);
		int gColor = generator.nextInt(200);
		int bColor = generator.nextInt(200);
		return new Color(rColor, gColor, bColor, 150);
	}

	/**
	 * minimal y value
	 * @return
	 */
	private double getMinValue(final ComplexChartModel chartData) {
		// Candidates gathered here are floating-bar sums, per-series minimums and stacked negative
		// totals; the smallest one sets the axis floor.
		List<Double> minList = new ArrayList<Double>();
		List<List<Number>> floatSDataList = chartData.getStartData();
		List<List<Number>> floatEDataList = chartData.getEndData();
		double minFloatSum = 0.0;
		if(floatSDataList != null && floatEDataList != null) {
			
			int count = floatSDataList.size();
			for(int i = 0; i < count; i++) {
				List<Number> sData = floatSDataList.get(i);
				List<Number> eData = floatEDataList.get(i);
				
				for(int j = 0; j < eData.size(); j++) {
					
					// Start and end values at the same index are added, e.g. start 5 and end -12
					// give -7 as a candidate; each end list must not be longer than its start
					// list.
					double sum = sData.get(j).doubleValue() + eData.get(j).doubleValue();
					if(sum < minFloatSum)
						minFloatSum = sum;
				}
			}
		}
		
		// The floating sum starts at 0 and is kept only when negative, so an all-positive floating
		// set adds nothing.
		if(minFloatSum < 0)
			minList.add(minFloatSum);
		
		List<Object> dataList = chartData.getChartData();
		if(dataList != null && dataList.isEmpty() == false) {
			for(Object data : dataList)
				minList.add(getMinElement((List<Object>)data));			
		}
		
		List<String> chartTypeList = chartData.getChartType();
		if ( chartTypeList != null && chartTypeList.contains("STACKEDBARCHART") && (dataList != null && dataList.isEmpty() == false) )
		{
			double minValue = 0;
			
			// The category count is taken from the first series, so every series must have at
			// least that many values.
			int cnt = ((List<Object>)dataList.get(0)).size();
			for ( int i = 0; i < cnt; i++)
			{
				double seriesSum = 0;
				
				for ( int j = 0; j < dataList.size(); j++)
				{
					List<?> data = (List<?>)dataList.get(j);
					double temp = ((Number)data.get(i)).doubleValue();
					// Only negative values of stacked series are summed per category, e.g. -3 and
					// -4 at one index give -7, the depth of that stack.
					if ( temp < 0 && chartTypeList.get(j).equals("STACKEDBARCHART") )
					{
						seriesSum += temp;
					}
				}
				
				if ( seriesSum < minValue)
				{
					minValue = seriesSum;
				}
			}
			
			minList.add(minValue);
		}
		
		// An empty candidate list gives 0 from getMinElement.
		double minValue = getMinElement(minList);
		// A positive minimum is clamped to 0 so bars start from the baseline; a negative one gets
		// 5% extra room, e.g. -40 becomes -42.
		if(minValue > 0)
			minValue = 0;
		else
			minValue += minValue/20;
		
		return minValue;
	}

	/**
	 * get max y value
	 * @return
	 */
	private double getMaxValue(final ComplexChartModel chartData) {
		List<Double> maxList = new ArrayList<Double>();
		List<List<Number>> floatSDataList = chartData.getStartData();
		List<List<Number>> floatEDataList = chartData.getEndData();
		double maxFloatSum = 0.0;
		if(floatSDataList != null && floatEDataList != null) {
			
			int count = floatSDataList.size();
			for(int i = 0; i < count; i++) {
				List<Number> sData = floatSDataList.get(i);
				List<Number> eData = floatEDataList.get(i);
				
				for(int j = 0; j < eData.size(); j++) {
					
					// Mirrors getMinValue: start plus end at each index, e.g. 5 and 12 give 17,
					// kept only when larger than every earlier sum and above 0.
					double sum = sData.get(j).doubleValue() + eData.get(j).doubleValue();
					if(sum > maxFloatSum)
						maxFloatSum = sum;
				}
			}
		}
		
		if(maxFloatSum > 0)
			maxList.add(maxFloatSum);
		
		List<Object> dataList = chartData.getChartData();
		if(dataList != null && dataList.isEmpty() == false) {
			for(Object data : dataList)
				maxList.add(getMaxElement((List<Object>)data));			
		}
		
		List<String> chartTypeList = chartData.getChartType();
		// Stacked bars can reach higher than any single value, so positive stacked values per
		// category are summed, e.g. 8 and 6 give 14.
		if ( chartTypeList != null && chartTypeList.contains("STACKEDBARCHART") && (dataList != null && dataList.isEmpty() == false) )
		{
			double maxValue = 0;
			
			int cnt = ((List<Object>)dataList.get(0)).size();
			for ( int i = 0; i < cnt; i++)
			{
			
				double seriesSum = 0;
				
				for ( int j = 0; j < dataList.size(); j++)
				{
					List<?> data = (List<?>)dataList.get(j);
					double temp = ((Number)data.get(i)).doubleValue();
					if ( temp > 0 && chartTypeList.get(j).equals("STACKEDBARCHART") )
					{
						seriesSum += temp;
					}
				}
				
				if ( seriesSum > maxValue)
				{
					maxValue = seriesSum;
				}
			}
			
			maxList.add(maxValue);
		}
		
		// With no candidates getMaxElement gives 100, and the branch below turns that into 105.
		double maxVal = getMaxElement(maxList);
		// A non-positive maximum falls back to 100; otherwise 5% headroom is added, e.g. 200
		// becomes 210.
		if(maxVal <= 0)
			maxVal = 100;
		else
			maxVal += maxVal/20;
		
		return maxVal;
	}
	
	/**
	 * get min value
	 * @param values
	 * @return
	 */
	private Double getMinElement(final Collection<?> values) {
		// Every element must be a Number or a ClassCastException is thrown; values are widened to
		// Double so Collections.min can compare mixed number types.
		if(values.isEmpty() == false) {
			List<Double> tempList = new ArrayList<Double>();
			Iterator<?> iterator = values.iterator();
			while(iterator.hasNext()) {
				Object obj = iterator.next();
				if(obj instanceof Double == false)
					tempList.add(((Number)obj).doubleValue());
				else
					tempList.add((Double)obj);
			}
			return Collections.min(tempList);
		}
		else
			return 0.0;
	}

	/**
	 * get max value
	 * @param values
	 * @return
	 */
	private Double getMaxElement(final Collection<?> values) {
		if(values.isEmpty() == false) {
			List<Double> tempList = new ArrayList<Double>();
			Iterator<?> iterator = values.iterator();
			while(iterator.hasNext()) {
				Object obj = iterator.next();
				if(obj instanceof Double == false)
					tempList.add(((Number)obj).doubleValue());
				else
					tempList.add((Double)obj);
			}
			return Collections.max(tempList);
		}
		else
			return 100.0;
	}

	/**
	 * make floating chart data list
	 * @return List<ChartDataModel3D>
	 */
	private List<ChartDataModel3D> getFloatingChartDataList(final ComplexChartModel chartData) {
		List<ChartDataModel3D> chartModelList = new ArrayList<ChartDataModel3D>();
		List<List<Number>> floatSDataList = chartData.getStartData();
		List<List<Number>> floatEDataList = chartData.getEndData();
		// Both start and end lists are required; if either is null there are no floating series
		// and the legend offset is 0.
		if(floatSDataList != null && floatEDataList != null) {
			List<String> category = chartData.getCategory();
			for(int i = 0; i < floatSDataList.size(); i++) {
				
				List<Number> eData = floatEDataList.get(i);
				List<Number> sData = floatSDataList.get(i);
				
				SimpleChartDataModel3D dataModel = new SimpleChartDataModel3D();
				// End values are passed before start values, and the index i pairs each end list
				// with its start list, so the two lists must match in count.
				dataModel.addAll(category, eData, sData);
				chartModelList.add(dataModel);
			}
		}
		return chartModelList;
	}

	/**
	 * make ordinary chart data list
	 * @return List<ChartDataModel2D>
	 */
	@SuppressWarnings("unchecked")
	private List<ChartDataModel2D> getOrdinaryChartDataList(final ComplexChartModel chartData) {
		List<ChartDataModel2D> chartModelList = new ArrayList<ChartDataModel2D>();
		List<Object> dataList = chartData.getChartData();
		if(dataList == null || dataList.size() == 0)
			return chartModelList;   		
		List<String> category = chartData.getCategory();
		List<String> legend = chartData.getLegend();
		// Floating series occupy the first legend entries, so the offset keeps each ordinary
		// series on its own legend entry.
		int floatingChartSize = 0;			
		if(chartData.getStartData() != null)
			floatingChartSize = chartData.getStartData().size();
		
		for(int i = 0; i < dataList.size(); i++) {
			List<?> data = (List<?>)dataList.get(i);
			// The legend label is baked into each data model and shown in its point descriptions.
			LabeledSimpleChartModel2D dataModel = new LabeledSimpleChartModel2D(category, data, legend.get(i + floatingChartSize));
			chartModelList.add(dataModel);
		}
		
		return chartModelList;
	}
	
	/**
	 * make marker lines
	 * @param value level
	 * @param label 
	 * @param axis 축
	 * @return List<MarkerLine>
	 */
	private List<MarkerLine> makeMarkerLine(List<?> value, List<?> label, Axis axis) {
		//마커 라인
		List<MarkerLine> markerLineList = new ArrayList<MarkerLine>();
		if(value == null || label == null)
			return markerLineList;
		// Any axis that is not an x axis is treated as a y axis and gets horizontal lines, so a
		// non-y, non-x axis would fail the cast below.
		boolean isHorizontal = axis instanceof Axis2DX ? false : true;
		for(int i = 0; i < value.size(); i++) {
			
			MarkerLine markerLine = null;
			if(isHorizontal) 
				markerLine = new HorizontalMarkerLine((Axis2DY)axis);
			else
				markerLine = new VerticalMarkerLine((Axis2DX)axis);
			
			// Level and label come from toString, so values may be numbers or numeric strings, and
			// the label list must be at least as long as the value list.
			markerLine.setLevel(Double.parseDouble(value.get(i).toString()));
			markerLine.setLabel(label.get(i).toString());
			// Each marker gets the same label position, red label background and transparency
			// value of 30.
			markerLine.setLabelPosition(0.55, 3);
			markerLine.style.setColor("label", "background", Color.red);
			markerLine.setTransparencyValue(30);
			markerLineList.add(markerLine);
		}		
		return markerLineList;	
	}
	
	/**
	 * Supplies per-point tooltip text carrying the series label, while returning empty type and
	 * label strings.
	 */
	class LabeledSimpleChartModel2D extends SimpleAnnotatedChartDataModel2D {
		private static final long serialVersionUID = 8695744106534539466L;
		private String label = "";
		
		/* create label model */
		public LabeledSimpleChartModel2D(Collection<?> category, Collection<?> data, String label) {
			super.addAll(category, data);
			this.label = label;
		}
		
        public String getType() {
            return "";
        }

		public String getDescriptionAt(int i) {
			// String.valueOf turns a null label into "null"; the text is the label, the delimiter,
			// then the y value, e.g. "Sales" joined to "12.0".
			StringBuilder buff = new StringBuilder(String.valueOf(label));
			buff.append(DELIMITER).append(((Number)pointsY.elementAt(i)).doubleValue());
			return buff.toString();
		}

		public String getLabelAt(int i) {
			return "";
		}
	}
	
	/* create spider model */
	class AnnotatedChartDataModel extends SimpleChartDataModel1D implements ChartDataModelAnnotations{

		private static final long serialVersionUID = -1055470741973663051L;

		public String getLabelAt(int i) {
			return null;
		}

		public String getDescriptionAt(int i) {
			// Tooltip text has the point index and value on two lines, e.g. "Point# 2" then "
			// Value=" and the value.
			return "Point# " + i + "\n Value=" + getValueAt(i);
		}		
	}
	
	/***
	 * chart action
	 */
	class ActionDrillDown extends DrillDown {
		private static final long serialVersionUID = 1810314626153361000L;
		private List<ChartActionListener> actionKeys;
		private Cursor tmpCursor;
		/**
		 * Set on a press over an indexed chart element, so a release without such a press is
		 * ignored.
		 */
		private boolean mousePressed = false;
		
		/**
		 * ActionDrillDown
		 * @param actionKeys
		 */
		public ActionDrillDown(List<ChartActionListener> actionKeys) {
			this.actionKeys = actionKeys;
		}
		
		/* mouse release */
		public void mouseReleased(MouseEvent e) {
			// only handle releases that follow a press on a chart entity
			if(mousePressed == false)
				return;
			// The cursor is restored only when the release modifiers exactly equal the scroll or
			// zoom modifiers, and the press flag is cleared only then.
			int scrollMask = chart().getStyle().getFlag(".", "scrollModifiers");
			int zoomMask = chart().getStyle().getFlag(".", "zoomModifiers");
			if(e.getModifiers() == scrollMask || e.getModifiers() == zoomMask) {
				chart().container().getComponent().setCursor(tmpCursor);
				mousePressed = false;
			}
		}
		
		/* mouse pressed */
		@Override
		public void mousePressed(MouseEvent mouseevent) {
			// The super call runs first so getLastSelectedEntity reflects this press and not the
			// previous one.
			super.mousePressed(mouseevent);
			ChartEntity entity = super.getLastSelectedEntity();
	         if(entity instanceof IndexedChartElementEntity) {
	        	 
	        	IndexedChartElementEntity e = (IndexedChartElementEntity)entity;
				int scrollMask = chart().getStyle().getFlag(".", "scrollModifiers");
				if(mouseevent.getModifiers() == scrollMask)
					chart().container().getComponent().setCursor(new Cursor(Cursor.HAND_CURSOR));
				
				//call action
				for(ChartActionListener actionListener : actionKeys)
					actionListener.actionPerformed(e);
				
				mousePressed = true;
	         }
		}

		/* mouse moved */
		@Override
		public void mouseMoved(MouseEvent mouseevent) {
			super.mouseMoved(mouseevent);
			// The entity is looked up directly in the hot-spot map at the mouse point, giving a
			// hand cursor over indexed elements and tmpCursor elsewhere.
			HotSpotMap hotspotmap = chart().container().getHotSpotMap();
			ChartEntity entity = hotspotmap.findEntityAt(mouseevent.getPoint());
			Component comp = chart().container().getComponent();
	         if(entity instanceof IndexedChartElementEntity)
					comp.setCursor(new Cursor(Cursor.HAND_CURSOR));
	         else
					comp.setCursor(tmpCursor);
		}
	}
	
	// handles events in renderer
	class PopupDrillDown extends DrillDown {
		private static final long serialVersionUID = -7356961798054412885L;
		private String popupKey;
		public PopupDrillDown(String popupKey) {
			this.popupKey = popupKey;
		}
		public void mouseClicked(MouseEvent e) {
			ChartEntity entity = super.getLastSelectedEntity();
			// Clicks on scatter marker entities are ignored; other indexed entities log their
			// index and popup key to standard output.
			if(entity instanceof ScatterSeries.MarkerEntity == false)
			{
				if(entity instanceof IndexedChartElementEntity) {
					IndexedChartElementEntity idxEnt = (IndexedChartElementEntity)entity;
					// just a stub; no popup is created here
					System.out.println("'" + idxEnt.getIndex() + ":" + popupKey +"' popup menu create.");
				}
			}
		}
	}
	
	//x축을 스크롤할 수 있도록 스크롤바를 붙인 축
	class ScrollBarAxis2DX extends ScrollableAxis2DX {
		
		private static final long serialVersionUID = 5938143894291751584L;
		private JScrollBar bar;

		public ScrollBarAxis2DX(final ScrollableAxisMapper mapper) {
			super(mapper);
			// The adapter ties the scroll bar to the mapper's view range, so dragging the bar
			// moves which categories are shown.
			BoundedRangeModelAdapter boundedRange = new BoundedRangeModelAdapter(mapper.getViewRange());
			boundedRange.setMaximum(800);
			bar = new JScrollBar(JScrollBar.HORIZONTAL);
			bar.setModel(boundedRange);
		}
		
		@Override
		public int getHeight() {
			// The reported height includes the scroll bar, so the chart layout reserves room for
			// it under the axis.
			Dimension d = bar.getPreferredSize();
			return super.getHeight() + d.height;
		}
		
		@Override
		public void setBounds(Rectangle r) {
			Dimension d = bar.getPreferredSize();
			// Shrinks the given rectangle by the bar height so the axis draws above the strip kept
			// for the bar; the caller's rectangle is modified.
			r.height -= d.height;
			super.setBounds(r);
		}
		
		@Override
		public void layout(Graphics g) {
			super.layout(g);
			Rectangle r = getBounds();
			Dimension d = bar.getPreferredSize();
			Projector projector = chart().projector();
			// Projecting (0,0) and (1,1) gives the plot's horizontal extent, so the bar spans
			// exactly the plot width directly below the axis.
			Point min = projector.project(new Point2D(0, 0));
			Point max = projector.project(new Point2D(1, 1));
			bar.setBounds(min.x, r.y + r.height, max.x - min.x, d.height);
		}
		
		@Override
		protected void activate() {
			super.activate();
			Component comp = chart().container().getComponent();
			// The bar is a real Swing component, so it must be added to the chart's container to
			// be painted and receive mouse input.
			if (comp instanceof Container) {
				((Container) comp).add(bar);
			}
		}
		
		@Override
		protected void deactivate() {
			// The bar is removed before the super call, while chart().container() is still used to
			// find the component.
			Component comp = chart().container().getComponent();
			if (comp instanceof Container) {
				((Container) comp).remove(bar);
			}
			super.deactivate();
		}
	}
}
