package com.telnorio.util;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * This class represents all the general static properties. Every class should use this class instead of frequent
 * calling System.getProperty.
 */
public final class Application
{
	/**
	 * This is the name of the product
	 */
	public static final String PRODUCT = "T³SupplyNet";

	/**
	 * This is the version of the product
	 */
	public static final String VERSION = "5.4.0";

	/**
	 * This is a day to display as a build date.
	 */
	public static final String BUILD_ID = "20081219";

	/**
	 * This is the system dependent home directory of the application
	 */
	public static final String HOME = System.getProperty("user.home", "..");

	/**
	 * These paths are fixed when the class loads. They use HOME, which falls back to ".." when
	 * user.home is not set.
	 */
	public static final String CONFIG = HOME + "/configs/";

	public static final String SCRIPT = HOME + "/scripts/";

	/**
	 * This is the license directory of the application
	 */
	public static final String LICENSE = HOME + "/license/";

	/**
	 * Physical location of engine.jar
	 */
	public static final String LIB = HOME + "/lib/engine.jar";

	/**
	 * This is the delimiter on the system
	 */
	public static final String DELIMITER = ":";

	/**
	 * Application expired date
	 */
	public static String EXPIRE_DATE = null;

	/**
	 * Set the string property of a user, package and key.
	 * 
	 * @param key
	 * @param value
	 * @param c
	 */
	public static void setProperty(String key, String value, Class<?> c)
	{
		// Values are stored per user in the Preferences node of c's package. Classes in the same
		// package therefore share keys.
		Preferences p = Preferences.userNodeForPackage(c);
		p.put(key, value);
	}

	/**
	 * Gets the string property of a user, package and key.
	 * 
	 * @param key
	 * @param c
	 * @return
	 */
	public static String getProperty(String key, Class<?> c)
	{
		Preferences p = Preferences.userNodeForPackage(c);
		// Returns null when the key has never been set.
		return p.get(key, null);
	}

	/**
	 * Gets the string property of a user, package and key. If not found, default value will be returns.
	 * 
	 * @param key
	 * @param c
	 * @param def
	 * @return
	 */
	public static String getProperty(String key, Class<?> c, String def)
	{
		Preferences p = Preferences.userNodeForPackage(c);
		return p.get(key, def);
	}

	public static void clearProperty(String key, Class<?> c)
	{
		Preferences p = Preferences.userNodeForPackage(c);
		try
		{
			p.remove(key);
			p.flush();
		}
		catch (BackingStoreException e)
		{
			// A backing-store failure is only printed, and the caller gets no error.
			e.printStackTrace();
		}
	}
}
