/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a pie with a hole, flattened by its chart's elevation angle and turned by its rotation.
 */
package lt.monarch.chart.chart3D;

import lt.monarch.chart.ChartDataModel2D;
import lt.monarch.chart.chart2D.PieSeries;

public class DoughnutSeries3D extends PieSeries {
	private PlaneMapper3DZ topPlane;
	private PlaneMapper3DZ bottomPlane;
	private double sliceGap;
	private int[] labelModifiers = new int[0];
	private double sliceSmoothnessLevel;

	public DoughnutSeries3D(ChartDataModel2D model) {
		super(model);
	}

	public DoughnutSeries3D(ChartDataModel2D model, PlaneMapper3DZ topPlane, PlaneMapper3DZ bottomPlane, double sliceGap) {
		super(model);
		this.topPlane = topPlane;
		this.bottomPlane = bottomPlane;
		this.sliceGap = sliceGap;
	}

	public void setLabelModifiers(int modifier1, int modifier2, int modifier3) {
		labelModifiers = new int[] { modifier1, modifier2, modifier3 };
	}

	/** The hole as a part of the pie's size. */
	public void setInnerRadius(double innerRadius) {
		this.innerRadius = innerRadius;
	}

	/** The pie's size as a part of the plot's size. */
	public void setPieRadius(double pieRadius) {
		this.pieRadius = pieRadius;
	}

	/** Decimals of the values in the labels. */
	public void setNumberPrecision(int numberPrecision) {
		this.numberPrecision = numberPrecision;
	}

	public void setSliceSmoothnessLevel(double sliceSmoothnessLevel) {
		this.sliceSmoothnessLevel = sliceSmoothnessLevel;
	}

	@Override
	protected double getStartAngle() {
		return super.getStartAngle() + (chart() instanceof Chart3D ? ((Chart3D) chart()).rotation : 0);
	}

	@Override
	protected double getSquash() {
		return chart() instanceof Chart3D ? Math.max(0.2, Math.abs(Math.sin(((Chart3D) chart()).getElevationAngle()))) : 1;
	}
}
