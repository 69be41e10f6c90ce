/*
 * Lets an object report its status as a string.
 */
package com.telnorio.util;

public abstract interface Statable
{
  public abstract String getStatus();
}
