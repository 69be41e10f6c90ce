package com.telnorio.swing.jsuite.util;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The PVMultiLine class provides a static method to wrap strings on multiple
 * lines inside a rectangle sharing a common alignment (left, center or right
 * justified). Flags control the line spacing, the vertical placement, the
 * underlining and the dots shown when the text does not fit.
 */
public class PVMultiLine {

  /**
   * The draw method draws the text on multiple lines with the alignment
   * specified in the Graphics.
   *
   * @param g
   *          the graphic object in which the text should be drawn
   * @param text
   *          the text to draw
   * @param r
   *          the Rectangle where the text should be drawn within
   * @param alignment
   *          0 for left, 1 for centered, 2 for right alignment; larger values
   *          indent the first line by that many pixels
   * @param vAlignment
   *          true to center the lines vertically
   * @param flags
   *          line height in the low six bits (0 for the font height, 1 for the
   *          font height without descent) combined with option bits
   * @return the number of lines drawn
   */
  public static int draw(Graphics g, String text, Rectangle r, int alignment, boolean vAlignment, int flags) {
    // Option bits are read from flags before the low six bits are kept as the line height below.
    FontMetrics fm = g.getFontMetrics();
    // 0x8000 centers vertically, bits 13 and 14 are added to the alignment
    vAlignment |= (flags & 0x8000) != 0;
    alignment |= (flags >> 13) & 3;
    int i = 0;
    int iSpace = -1;
    int i0 = -1;
    // A null text counts as empty. The method returns 0 when the text is empty, when the rectangle
    // is narrower than a dot, or when the dot width is under 1, which also keeps the division by
    // iDot below from failing.
    int iLen = text == null ? 0 : text.length();
    int iDot = fm.charWidth('.');
    int iW = fm.charWidth('W');
    if (iLen == 0 || r.width < iDot || iDot < 1)
      return 0;
    int iEnd = r.height + 1;
    int iFH = fm.getHeight();
    int iFD = fm.getDescent();
    boolean bottom = (flags & 0x10000) != 0;
    boolean under = (flags & 0x20000) != 0;
    boolean dots = (flags & 0x40000) == 0;
    boolean newL = (flags & 0x80000) != 0;
    // from here on flags holds the line height
    if ((flags &= 0x3f) == 0)
      flags = iFH;
    else if (flags == 1) {
      flags = iFH - iFD;
      iEnd -= iFD;
    }
    int iWidth = r.width;
    // At least one line is drawn even when the rectangle is shorter than one line. For example,
    // height 39 and line height 13 give iEnd 40 and 3 lines.
    int iLines = iEnd > flags ? iEnd / flags : 1;
    // trims the text to the characters that can fit on all lines
    if (!newL && iLen > (iEnd = iWidth * iLines / iDot)) {
      if (iW <= iDot + 1)
        iEnd++;
      iLen = iEnd;
      text = text.substring(0, iEnd);
    }
    if (alignment > 2)
      iWidth -= alignment;
    // No line can hold fewer characters than width / W width, so stringWidth is only measured from
    // that index on. For example, width 100 and a W width of 10 skip the first 10 characters.
    int iMin0 = iWidth / iW;
    int iCount = 0;
    // After this, iLines is the index of the last line.
    String[] v = new String[iLines--];
    char ch = '\0';
    do {
      // skips the leading spaces
      while (i < iLen && (ch = text.charAt(i)) == ' ')
        i++;
      if (i == iLen)
        break;
      i0 = i0 == 0 ? i : 0;
      int iMin = iMin0;
      int iBig = 0;
      iEnd = 0;
      boolean big = false;
      if (ch != '\n')
        while (++i < iLen) {
          ch = text.charAt(i);
          if (ch < ' ') {
            if (!newL)
              iSpace = i;
            if (ch != '\t') {
              iSpace = i;
              break;
            }
            // a tab is expanded to three spaces
            ch = ' ';
            // After the insertion, iLen grows by two and i steps back, so the first inserted space
            // is read on the next pass.
            text = text.substring(0, i) + "   " + text.substring(i + 1);
            iLen += 2;
            i--;
          }
          if (!big) {
            if (big = i >= iMin) {
              iEnd = fm.stringWidth(text.substring(i0, i + 1));
              if (!(big = iEnd > iWidth))
                iMin = i - i0 + (iWidth - iEnd) / iW;
            }
            if (big) {
              iBig = i;
              if (alignment > 2 && i == 1 && iCount == 0)
                i = 0;
              if (!newL || i == 0)
                break;
            }
          }
          if (!newL && ch == ' ')
            iSpace = i;
        }
      else
        i0 = i; // forced line break
      if (iCount < iLines) {
        if (i < iLen && iSpace > 0) {
          if (i == iBig)
            iBig = 0;
          i = iSpace;
        }
        else if (!newL && iLen > i && i > i0 + 1 && Character.isLetter(ch)) {
          // hyphenates the word cut at the end of the line
          if (fm.stringWidth(text.substring(i0, i) + '-') + 2 > iWidth)
            i--;
          iBig = -1;
        }
      }
      String txt = text.substring(i0, i);
      if (iBig < 0)
        txt = txt + '-';
      else if ((iBig -= i0) > 0 || (iCount == iLines && i != iLen)) {
        // Dots are added only on the last line, or on any line when flag 0x80000 is set.
        big = (iCount < iLines && !newL) ? false : dots;
        if (big) {
          if (iEnd == 0 || iBig == 0)
            iEnd = fm.stringWidth(txt) + iDot;
          if (iEnd + iDot * 2 <= iWidth)
            iBig = 0;
          else {
            if (iBig == 0)
              iBig = i - i0;
            // This many characters are dropped to make room for "...": 3 when W is narrower than a
            // dot plus one pixel, otherwise 2.
            iEnd = iW < iDot + 1 ? 3 : 2;
            if (big = iBig > iEnd)
              iBig -= iEnd;
          }
        }
        if (iBig > 0 && iBig < i - i0)
          txt = txt.substring(0, iBig);
        if (big)
          txt = txt + "...";
      }
      v[iCount++] = txt;
      iWidth = r.width;
      if (iCount > iLines || i >= iLen)
        break;
      if (ch < ' ')
        i++;
      text = text.substring(i);
      iLen = text.length();
      i0 = 0;
      i = 0;
      iSpace = 0;
    } while (i < iLen);
    if (alignment > 2)
      iWidth -= alignment;
    // A line height below the font height halves the descent used to place the baseline.
    if (flags < iFH)
      iFD = (iFD + 1) / 2;
    // iMin is the baseline of the first line, relative to r.y.
    int iMin = flags - iFD;
    // When a line is taller than the rectangle, the baseline moves up by half the overflow.
    if (flags >= r.height)
      iMin -= (flags - r.height + 1) / 2;
    else if (vAlignment) {
      // The spare height is split in two to center the lines. For example, height 50 with 3 lines
      // of 13 moves them down by 5.
      if ((i = r.height - iCount * flags) > 1)
        iMin += i >>> 1;
    }
    else if (bottom && r.height > iFH)
      iMin = r.height - (flags * (iCount - 1) + iFD);
    for (i = 0; i < iCount;) {
      String txt = v[i++];
      iLen = txt.length();
      iEnd = fm.stringWidth(txt);
      i0 = r.x;
      if (alignment == 1)
        i0 += (iWidth - iEnd) >> 1;
      else if (alignment == 2)
        i0 += iWidth - iEnd - 1;
      else {
        // The indent from alignment values above 2 applies to the first line only. Resetting
        // alignment makes the later lines start at r.x + 1.
        i0 += 1 + alignment;
        alignment = 0;
      }
      g.drawString(txt, i0, iMin + r.y);
      if (under)
        g.drawLine(i0, iMin + r.y + 2, i0 + iEnd, iMin + r.y + 2);
      iWidth = r.width;
      iMin += flags;
    }
    return i;
  }

  /**
   * The draw method draws the text specified in the Graphics, left aligned
   * from the top.
   * 
   * Equivalent to call draw(g, text, r, 0, false, 0);
   *
   * @param g
   *          the graphic object in which the text should be drawn
   * @param text
   *          the text to draw
   * @param r
   *          the Rectangle where the text should be drawn within
   * @return the number of lines drawn
   */
  public static int draw(Graphics g, String text, Rectangle r) {
    return draw(g, text, r, 0, false, 0);
  }
}
