/*
 * Checks which ComplexChartModel setups checkValidation accepts. The floatingLine helper builds a
 * model that passes: one start/end pair and one line series over two categories. Each test starts
 * from a fresh model and breaks a single rule: too few legend entries, start data without end
 * data, a series that is too short, null labels, or marker values without matching labels.
 */
package com.telnorio.swing.chart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The rules a complex chart model must meet before JChart draws it (else JChart shows an empty chart).
 */
public class ComplexChartModelTest {

	/** A start/end pair and a line over two categories, as ChartExample's Floating-LineChart. */
	private ComplexChartModel floatingLine() {
		ComplexChartModel model = new ComplexChartModel();
		model.setCategory(Arrays.asList("c1", "c2"));
		model.setLegend(Arrays.asList("pair", "line"));
		model.addStartData(Arrays.<Number>asList(24, 35));
		model.addEndData(Arrays.<Number>asList(33, -17));
		model.addChartData(Arrays.<Number>asList(54, 35));
		// There is one chart type for the one chart-data series. The start/end pair has a legend
		// entry but no type, which is why two legend entries and one type pass validation.
		model.setChartType(Arrays.asList("LINEAREACHART"));
		return model;
	}

	@Test
	public void pairsTakeALegendEntryButNoChartType() {
		ComplexChartModel model = floatingLine();
		assertTrue(model.checkValidation());
		model.setLegend(Arrays.asList("line"));
		// With one legend entry left for the pair plus the line, the legend is one short, so
		// validation fails.
		assertFalse(model.checkValidation());
	}

	@Test
	public void startDataNeedsEndData() {
		ComplexChartModel model = new ComplexChartModel();
		model.setCategory(Arrays.asList("c1", "c2"));
		model.setLegend(Arrays.asList("pair", "line"));
		model.addStartData(Arrays.<Number>asList(24, 35));
		model.addChartData(Arrays.<Number>asList(54, 35));
		// The model has start data but no end data, and validation must reject it.
		assertFalse(model.checkValidation());
	}

	@Test
	public void everySeriesHoldsOneNumberPerCategory() {
		ComplexChartModel model = floatingLine();
		// This series has one number for two categories. The legend and chart types are extended
		// to three and two entries, so the short series is the only thing wrong.
		model.addChartData(Arrays.<Number>asList(1));
		model.setLegend(Arrays.asList("pair", "line", "short"));
		model.setChartType(Arrays.asList("LINEAREACHART", "BARCHART"));
		assertFalse(model.checkValidation());
	}

	@Test
	public void unsetLabelsFailValidation() {
		// A model that is never filled has no categories or legend, and that alone fails. Setting
		// only the category to null on a valid model fails too.
		assertFalse(new ComplexChartModel().checkValidation());
		ComplexChartModel model = floatingLine();
		model.setCategory(null);
		assertFalse(model.checkValidation());
	}

	@Test
	public void markerValuesNeedOneLabelEach() {
		ComplexChartModel model = floatingLine();
		model.setMarkerValue(Arrays.asList(95, 20));
		// Two marker values fail with no labels and with one label. They pass only once there are
		// two labels, one per value.
		assertFalse(model.checkValidation());
		model.setMarkerLabel(Arrays.asList("marker 1"));
		assertFalse(model.checkValidation());
		model.setMarkerLabel(Arrays.asList("marker 1", "marker 2"));
		assertTrue(model.checkValidation());
	}
}
