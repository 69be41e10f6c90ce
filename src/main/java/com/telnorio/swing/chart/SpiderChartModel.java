/*
 * Spider chart model: valid when there is data, a category list and one series per legend entry,
 * with the first series holding one value per category; also keeps action listeners and a maximum
 * axis value.
 */
package com.telnorio.swing.chart;

import java.util.ArrayList;
import java.util.List;

public class SpiderChartModel extends AbstractChartModel {
	// chartActionListener
	private List<ChartActionListener> fireActions = new ArrayList<ChartActionListener>();
	// Chart의 가장 큰 축
	private int maxAxisValue = 100;

	public SpiderChartModel() {
		setIdentity("SPIDERCHART");
	}

	@Override
	public boolean checkValidation() {
		if (!chartData.isEmpty() && category != null) {
			// Only the first series is compared with the category count; the others are not
			// checked.
			if (chartData.size() == legend.size()) {
				// 각각의 데이터가 정상적일때에만 return true을 내보낸다
				if (chartData.get(0) instanceof List<?>) {
					List<?> datum = (List<?>) chartData.get(0);
					if (datum.size() == category.size())
						return true;
					else
						return false;
				}
				// error Data
				else
					return false;
			}// if
		}// if

		return false;
	}

	/**
	 * Largest axis value, 100 unless set.
	 */
	public int getMaxAxisValue() {
		return maxAxisValue;
	}

	public void setMaxAxisValue(int maxAxisValue) {
		this.maxAxisValue = maxAxisValue;
	}// setter

	public void addChartActionListener(ChartActionListener fireAction) {
		fireActions.add(fireAction);
	}

	public boolean hasAction() {
		if (fireActions != null && !fireActions.isEmpty()) {
			return true;
		}
		return false;
	}

	public List<ChartActionListener> getChartActionListeners() {
		return fireActions;
	}
}
