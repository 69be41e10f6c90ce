package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.CalDay;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/** Same as {@link com.telnorio.swing.jsuite.JPVCalendar JPVCalendar} but with
 * item lines selected by mouse. The last mouse press is kept as
 * {@link com.telnorio.swing.jsuite.JPV2Calendar#m_event m_event} member, and the
 * content of the item pressed is sent to the action listener with the
 * <i>STRING</i> type.
 * @see com.telnorio.swing.jsuite.JPVCalendar JPVCalendar
 */
public class JPV2Calendar extends JPVCalendar {
private static final long serialVersionUID = 1485664627370666404L;

/** Selection constant (Value:0x18000000) indicating whether
 * a string is returned as the item selected.
 */
public static final int STRING	= 0x18000000;

public MouseEvent m_event	= null;	// Last event

/** Constructs JPV2Calendar with LAF.	*/
public JPV2Calendar()	{
	this( true );
			}

/** Constructs JPV2Calendar with optional LAF.
 * @param useLAF Whether current LAF CAN be used
 */	
public JPV2Calendar( boolean useLAF )	{
	super( useLAF );
			}

protected void processMouseEvent( MouseEvent e )	{
	// First month of the current page. With m_iNum 3 and m_iCurM 7 this is 6, and presses that
	// change the page are ignored.
	int iOldM = (m_iCurM / m_iNum) * m_iNum;

	super.processMouseEvent( e );
	// Handle only press events on the same month page
	if ( iOldM != (m_iCurM / m_iNum) * m_iNum || isListOpened() ||
			e.getID() != MouseEvent.MOUSE_PRESSED )
		return;
	String s = getCustomLine( e );

	m_event = e;
	if ( s != null && m_aLs != null )	{
		// ID is the item index, command is the item text, and modifiers are the low 23 bits of
		// m_hit with the STRING bits.
		m_aLs.actionPerformed( new ActionEvent( this, m_iLSel, s, m_hit & 0x7FFFFF | STRING ) );
			}
		}

// Get full string from item selected
String getCustomLine( MouseEvent e )	{
	int h = m_3 & 0x3F;		// Line height
	CalDay day = null;	// Current day
	int iHit = 0, iNum;

	// Bit 24 of m_4 is set only for the duration of this hitTest call.
	m_4 |= 0x1000000;		// Real value
	m_iLSel = -1;
	iHit = hitTest( e.getX(), e.getY(), true );
	m_4 &= 0xFEFFFFFF;
	day = m_iLSel < 0 ? null : calDay( iHit );
	// Mouse must be on a day with items
	if ( day == null || (iNum = day.m_count) <= 0 ||
			(m_iLSel -= (m_iCTop - 2)) < 0 )
		return null;
	// Return matching item
	if ( (m_3 & 0x80000) == 0 )	{
		// If bit 0x80000 of m_3 is clear, the whole day's text is returned as item 0.
		m_iLSel = 0;
		return day.toString();
		}
	// Offset from the item area divided by line height gives the line index.
	m_iLSel /= h;
	if ( (m_3 & 0x10000) != 0 && (iNum -= m_iCNum) < 0 &&
			(m_iLSel += iNum) < 0 )
		return null;
	// Line index is relative to the day's first item.
	return day.itemAt( m_iLSel += day.m_first );
		}
	}
