/*
 * Stand-in for JIDE Pivot Grid's PivotField (commercial, not served by any registry): one column of
 * the pivot's source model and where it goes. Area types: 0 row, 1 column, 2 filter, 3 data, -1
 * none; fields of one area are ordered by area index. Subtotal types: 0 none, 1 one subtotal with
 * the data field's summary, 2 the custom subtotals. Summary types: 0 sum, 1 max, 2 min, 3 mean,
 * 4 count.
 */
package com.jidesoft.pivot;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

public class PivotField {

	String name;
	int column;
	String title;
	int areaType = -1;
	int areaIndex;
	int subtotalType;
	int[] customSubtotals = new int[0];
	int summaryType;
	ConverterContext converterContext;

	PivotField(String name, int column) {
		this.name = name;
		this.column = column;
		this.title = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}

	public void setAreaIndex(int areaIndex) {
		this.areaIndex = areaIndex;
	}

	public void setSubtotalType(int subtotalType) {
		this.subtotalType = subtotalType;
	}

	public void setCustomSubtotals(int[] customSubtotals) {
		this.customSubtotals = customSubtotals;
	}

	public void setSummaryType(int summaryType) {
		this.summaryType = summaryType;
	}

	public void setConverterContext(ConverterContext converterContext) {
		this.converterContext = converterContext;
	}

	/** The summary types of the subtotals this field adds after each of its groups. */
	int[] subtotals() {
		return subtotalType == 1 ? new int[] { -1 } : subtotalType == 2 ? customSubtotals : new int[0];
	}

	String toText(Object value) {
		return value == null ? "" : ObjectConverterManager.toString(value, value.getClass(),
				converterContext);
	}
}
