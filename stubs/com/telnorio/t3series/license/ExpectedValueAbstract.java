/*
 * Stand-in for the licence library of the product's maker, which cannot be had: only the members
 * that com.telnorio.license uses. It checks no licence.
 */
package com.telnorio.t3series.license;

import java.util.Vector;

public abstract class ExpectedValueAbstract {
	protected abstract Vector<LicenseItem> getFixedLicenseItemValues();
}
