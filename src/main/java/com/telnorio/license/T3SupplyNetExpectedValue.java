/*
 * Supplies the fixed license values this product expects: a product item built as an intersection
 * item and a version item built as a default item, returned in that order.
 */
package com.telnorio.license;

import com.telnorio.t3series.license.DefaultLicenseItem;
import com.telnorio.t3series.license.ExpectedValueAbstract;
import com.telnorio.t3series.license.IntersectionLicenseItem;
import com.telnorio.t3series.license.LicenseItem;

import java.util.Vector;

public final class T3SupplyNetExpectedValue extends ExpectedValueAbstract {

	@Override
	protected Vector<LicenseItem> getFixedLicenseItemValues() {
		Vector<LicenseItem> expectedValues = new Vector<LicenseItem>();
		
		expectedValues.add(new IntersectionLicenseItem("Product", "T3SupplyNet"));
		// Only the first character is kept, so "5.4.0" becomes "5".
		expectedValues.add(new DefaultLicenseItem(
				"Version", "5.4.0".substring(0, 1)));
		
		return expectedValues;
	}
}
