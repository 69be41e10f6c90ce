/*
 * Stand-in for the licence library of the product's maker, which cannot be had: only the members
 * that com.telnorio.license uses. It checks no licence.
 */
package com.telnorio.t3series.license;

public class DefaultLicenseItem implements LicenseItem {
	private final String name;
	private final String value;

	public DefaultLicenseItem(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
