package com.telnorio.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * UIdGenerator provides a collection of functions to
 * generate unique identifiers.
 *
 */
public final class UIdGeneratorImpl implements UIdGenerator {

	private static Logger logger = Logger.getLogger("com.telnorio.util");

	//  Next UId indices are stored using the key, which is passed to the functions below.
	private static Map<String, Integer> NEXT_ID_INDICES = new HashMap<String, Integer>();

	//  Prefix for a key is stored using the same key as above.
	private static Map<String, String> ID_PREFIXES = new HashMap<String, String>();

	/**
	 * The maps are static, so every caller shares one set of counters, including every
	 * UUIdGeneratorImpl name space.
	 */
	private static UIdGeneratorImpl generator = new UIdGeneratorImpl();

	private UIdGeneratorImpl() {

	}

	/**
	 * Returns the singleton instance of UIdGeneratorImpl.
	 *
	 * @return the singleton instance.
	 */
	public static UIdGeneratorImpl getInstance() {
		return generator;
	}

	/**
	 * Checks if a key is already registered.
	 *
	 * @param key key to check if it is registered.
	 * @return true if the key is registered already; false otherwise.
	 */
	public synchronized boolean isRegistered(String key) {

		return NEXT_ID_INDICES.containsKey(key);
	}

	/**
	 * Registers a key with will be used to generate UId using getNextUId().
	 *
	 * @param key key to register for UId generation.
	 * @param prefix prefix to put in front of every generated UIds using the key.
	 * @param startIndex the starting number to use for UId generation.  It should be
	 * an integer greater than or equal to 1.
	 */
	public synchronized void register(String key, String prefix, int startIndex) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest(key + " is being registered.");
		}

		// Registering a key again replaces its prefix and resets its counter to startIndex.
		ID_PREFIXES.put (key, prefix);
		NEXT_ID_INDICES.put (key, Integer.valueOf(startIndex));
	}

	/**
	 * Deregisters a key.
	 *
	 * @param key key to deregister from UIdGeneratorImpl.
	 */
	public synchronized void deregister(String key) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest(key + " is being deregistered.");
		}

		ID_PREFIXES.remove(key);
		NEXT_ID_INDICES.remove(key);
	}

	/**
	 * Deregisters all keys registered in UIdGeneratorImpl.
	 */
	public synchronized void deregisterAll() {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("All registered keys are being deregistered.");
		}

		ID_PREFIXES.clear();
		NEXT_ID_INDICES.clear();
	}

	/**
	 * Deregisters all keys that start with keyPrefix.
	 *
	 * @param keyPrefix all keys starting with the prefix (keyPrefix) specified are deregistered.
	 */
	synchronized void deregisterAll(String keyPrefix) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("Keys starting with '" + keyPrefix + "' are being deregistered.");
		}

		List<String> keysToRemove = new ArrayList<String>();

		// Matching keys are collected first and removed in a second pass, so neither map changes
		// while its key set is being iterated.
		for (Iterator<String> it = NEXT_ID_INDICES.keySet().iterator(); it.hasNext();) {
			final String key = it.next();
			// This is a plain string prefix match: "ab" also removes keys that start with "abc".
			if (key.startsWith(keyPrefix)) {
				keysToRemove.add (key);
			}
		}

		for (int i=0, size=keysToRemove.size(); i < size; i++) {
			Object key = keysToRemove.get(i);

			ID_PREFIXES.remove (key);
			NEXT_ID_INDICES.remove (key);
		}
	}

	/**
	 * Generates the next UId for key.
	 *
	 * @param key key to use for generating next UId.
	 * @return next UId generated.
	 */
	public String getNextUId(String key) {
		if (logger.isLoggable(Level.FINEST)) {
			// The peek shows the index that the call below then takes. Peeking an unknown key
			// starts its counter at 1.
			logger.finest("Next UId for " + key + ", " + peekNextUId(key) + ", is being getting.");
		}

		return addPrefixToUId(key, getNextUIdIndex(key));
	}

	/**
	 * Generates the next UId for key; left pads the length of generated number with padChar for padLength.
	 *
	 * @param key key to use for generating next UId.
	 * @param padChar character to use for padding.
	 * @param padLength length to fill with padChar.
	 * @return next UId generated.
	 */
	public String getNextUId(String key, char padChar, int padLength) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("Next UId for " + key + ", " + peekNextUId(key, padChar, padLength) + ", is being getting.");
		}

		return addPrefixToUId(key, getNextUIdIndex(key), padChar, padLength);
	}

	/**
	 * Peeks at the next UId for the key.
	 *
	 * @param key key to use for peeking the next UId.
	 * @return peeked UId generated for the key.
	 */
	public String peekNextUId(String key) {
		return addPrefixToUId(key, peekNextUIdIndex(key));
	}

	/**
	 * Peeks next UId for key; left pads the length of generated number with padChar for padLength.
	 *
	 * @param key key to use for generating next UId.
	 * @param padChar character to use for padding.
	 * @param padLength length used for left padding.
	 * @return peeked UId generated.
	 */
	public String peekNextUId(String key, char padChar, int padLength) {
		return addPrefixToUId(key, peekNextUIdIndex(key), padChar, padLength);
	}

	private synchronized String addPrefixToUId(String key, int UIdIndex) {

		StringBuffer sb = new StringBuffer();

		// A key without a prefix yields just the number. This includes a key that was never
		// registered.
		if (ID_PREFIXES.containsKey (key)) {
			sb.append(ID_PREFIXES.get(key));
		}

		sb.append (UIdIndex);

		return sb.toString();
	}

	private synchronized String addPrefixToUId(String key, int UIdIndex, char padChar, int padLength) {

		StringBuffer sb = new StringBuffer();

		if (ID_PREFIXES.containsKey (key)) {
			sb.append(ID_PREFIXES.get(key));
		}

		// Example: prefix "ID", index 42, padChar '0' and padLength 5 give "ID00042". An index
		// already padLength digits or longer is neither padded nor cut.
		int indexLength = String.valueOf(UIdIndex).length();

		if (padLength > indexLength) {
			for (int i=0, lim=padLength - indexLength; i < lim; i++) {
				sb.append(padChar);
			}
		}

		sb.append(UIdIndex);

		return sb.toString();
	}

	/**
	 * An unknown key starts at 1 with no prefix. The stored value is always one past the index
	 * returned, so after register(k, "A", 5) the calls return 5, 6, 7 and so on.
	 */
	private synchronized int getNextUIdIndex(String key) {
		if (!NEXT_ID_INDICES.containsKey(key)) {
			NEXT_ID_INDICES.put (key, Integer.valueOf(1));
		}

		int nextIdx = (NEXT_ID_INDICES.get (key)).intValue();

		NEXT_ID_INDICES.put (key, Integer.valueOf(nextIdx+1));

		return nextIdx;
	}

	/**
	 * This follows the same first-use rule as getNextUIdIndex but leaves the counter unchanged, so
	 * repeated peeks return the same index.
	 */
	private synchronized int peekNextUIdIndex(String key) {

		if (!NEXT_ID_INDICES.containsKey(key)) {
			NEXT_ID_INDICES.put (key, Integer.valueOf(1));
		}
		return (NEXT_ID_INDICES.get (key)).intValue();
	}

}
