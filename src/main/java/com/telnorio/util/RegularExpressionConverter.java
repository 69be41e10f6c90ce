/*
 * Turns a wildcard pattern into a regular expression by putting a dot before each '?' and '*', so
 * "ab*c?" becomes "ab.*c.?".
 */
package com.telnorio.util;

public final class RegularExpressionConverter
{
  private RegularExpressionConverter()
  {
  }

  public static String convertToRegularExpressionForm(String id)
  {
    char QUESTION_MARK = 63;
    char ASTERISK = 42;

    id = addDotBeforeWildCard(id, (char)63);
    id = addDotBeforeWildCard(id, (char)42);

    return id;
  }

  private static String addDotBeforeWildCard(String source, char wildCard)
  {
    StringBuffer sb = new StringBuffer(source.length() + 1);
    char DOT = '.';
    boolean found = false;
    int currentPosition = 0;
    int foundPosition = 0;

    // Copies the text between matches, then a dot and the wildcard. With no match, the source
    // string is returned as is.
    while ((foundPosition = source.indexOf(wildCard, currentPosition)) != -1)
    {
      found = true;

      sb.append(source.substring(currentPosition, foundPosition));
      sb.append('.').append(wildCard);
      currentPosition = foundPosition + 1;
    }

    if (found)
    {
      sb.append(source.substring(currentPosition));
      return sb.toString();
    }

    return source;
  }
}
