/*
 * Declares a keyed ID source: register a key with a prefix and length, fetch or peek at the next
 * ID (optionally padded with a given character to a length), and deregister keys.
 */
package com.telnorio.util;

public abstract interface UIdGenerator
{
  public abstract boolean isRegistered(String key);

  public abstract void register(String key, String prefix, int length);

  public abstract void deregister(String key);

  public abstract void deregisterAll();

  public abstract String getNextUId(String key);

  public abstract String getNextUId(String key, char padChar, int length);

  public abstract String peekNextUId(String key);

  public abstract String peekNextUId(String key, char padChar, int length);
}
