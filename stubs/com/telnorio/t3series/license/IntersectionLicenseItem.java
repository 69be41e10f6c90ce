/*
 * Stand-in for the licence library of the product's maker, which cannot be had: only the members
 * that com.telnorio.license uses. It checks no licence.
 */
package com.telnorio.t3series.license;

public class IntersectionLicenseItem extends DefaultLicenseItem {
	public IntersectionLicenseItem(String name, String value) {
		super(name, value);
	}
}
