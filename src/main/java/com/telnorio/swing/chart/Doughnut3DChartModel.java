/*
 * Pie chart model tagged as a 3D doughnut, with the same validation and listeners plus an
 * elevation angle defaulting to 0.5.
 */
package com.telnorio.swing.chart;

public class Doughnut3DChartModel extends PieChartModel {
	public Doughnut3DChartModel() {
		setIdentity(AbstractChartModel.DOUGHNUT3D_CHART);
	}

	private double elevationAngle = 0.5;

	/**
	 * 3D Doughnut Chart 각도 설정
	 * 
	 */
	public void setElevationAngle(double elevationAngle) {
		this.elevationAngle = elevationAngle;
	}

	public double getElevationAngle() {
		return elevationAngle;
	}
}
