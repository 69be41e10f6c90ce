package com.telnorio.util;

/**
 * UIdGenerator that prefixes every key with a name space before delegating
 * to the shared UIdGeneratorImpl instance.
 */
public final class UUIdGeneratorImpl implements UIdGenerator {

	/**
	 * All instances share one UIdGeneratorImpl, so two instances with the same nameSpace draw from
	 * the same counters.
	 */
	private static UIdGeneratorImpl uIdGenerator = UIdGeneratorImpl.getInstance();

	private String nameSpace;

	/**
	 * Keys are joined to nameSpace by plain concatenation, so "ns" + "1x" and "ns1" + "x" both
	 * become the shared key "ns1x".
	 */
	public UUIdGeneratorImpl(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public boolean isRegistered(String key) {

		return uIdGenerator.isRegistered(nameSpace + key);
	}

	/**
	 * Registers a key with a certain prefix using a certain startIndex.
	 * @param key
	 * @param prefix
	 * @param startIndex
	 */
	public void register(String key, String prefix, int startIndex) {
		uIdGenerator.register(nameSpace + key, prefix, startIndex);
	}

	/**
	 * Deregisters a key.
	 *
	 * @param key
	 */
	public void deregister(String key) {
		uIdGenerator.deregister(nameSpace + key);
	}

	/**
	 * Deregister all keys in the name space.
	 *
	 */
	public synchronized void deregisterAll() {
		// This removes every shared key starting with nameSpace, including keys of any name space
		// that begins with this one.
		uIdGenerator.deregisterAll(nameSpace);
	}

	/**
	 * Generates the next UId for the key.
	 *
	 * @param key
	 * @return next UId for key.
	 */
	public String getNextUId(String key) {
		return uIdGenerator.getNextUId(nameSpace + key);
	}

	/**
	 * Generates the next UId for the key padding the index for length.
	 *
	 * @param key
	 * @param padChar character used for padding.
	 * @param padLength length the padded index must be.
	 * @return next UId for key.
	 */
	public String getNextUId(String key, char padChar, int padLength) {
		return uIdGenerator.getNextUId(nameSpace + key, padChar, padLength);
	}

	/**
	 * Peeks for the next ID to be generated.
	 *
	 * @param key
	 * @return peeked UId for key.
	 */
	public String peekNextUId(String key) {
		return uIdGenerator.peekNextUId(nameSpace + key);
	}

	/**
	 * Peeks for the next ID to be generated.
	 *
	 * @param key
	 * @param padChar character used for padding.
	 * @param padLength length the padded index must be.
	 * @return peeked UId for key.
	 */
	public String peekNextUId(String key, char padChar, int padLength) {
		return uIdGenerator.peekNextUId(nameSpace + key, padChar, padLength);
	}

}
