package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.PVBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/** Provides a component used for rendering table data.	*/
public class ExTableRenderer implements TableCellRenderer, Serializable {
/**
 * Style is not stored in a field: getStyle() infers it from the class of m_comp.
 */
private static final long serialVersionUID = -7078980631673403973L;

/**
 * Style constant(Value:0) : LABEL style.
 * @see	com.telnorio.swing.jsuite.ExTableRenderer#ExTableRenderer(int)
 * @see	com.telnorio.swing.jsuite.ExTableRenderer#setStyle(int)
 */
public static final int LABEL		= 0;
/**
 * Style constant(Value:1) : CHECKBOX style.
 * @see	com.telnorio.swing.jsuite.ExTableRenderer#ExTableRenderer(int)
 * @see	com.telnorio.swing.jsuite.ExTableRenderer#setStyle(int)
 */
public static final int CHECKBOX	= 1;		// As checkbox
/**
 * Style constant(Value:2) : BUTTON style.
 * @see	com.telnorio.swing.jsuite.ExTableRenderer#ExTableRenderer(int)
 * @see	com.telnorio.swing.jsuite.ExTableRenderer#setStyle(int)
 */
public static final int BUTTON		= 2;		// As pushbutton
/**
 * Replaced as a whole by setStyle(); the same instance is returned for every cell, so each call
 * must reset all of its state.
 */
JComponent m_comp		= null;			// Component to be used
Color m_clrB			= null;			// Background
Color m_clrF			= null;			// Foreground
		/**
		 * Highlight color for the current cell. It is never null after a call on an ExTable, and
		 * the label's paint() fills it from the icon space onward.
		 */
		transient Color m_back	= null;	// Selected background
		/**
		 * Bits 24-31 hold the icon space, for column 0 only. Bit 3 marks the focused cell, and
		 * bits 0-2 hold the table's focus style.
		 */
		transient int m_flags	= 0;	// To keep temporary flags

/** Constructs ExTableRenderer with given style.
 * @param style	Style of renderer, one of style constants
 * </p><i>Default value: LABEL</i>.
 */
	public ExTableRenderer(int style)	{
		setStyle(style);
			}

/** Returns currently used component.
 * @return	Used component
 * @see		com.telnorio.swing.jsuite.ExTableRenderer#setStyle(int)
 */	
	public JComponent getComponent()	{
		return m_comp;
			}

/** Sets background color.
 * @param color	Color to be set
 * <i>Default: {@link javax.swing.JTable#getBackground() JTable.getBackground}</i>
 * @see	com.telnorio.swing.jsuite.ExTableRenderer#getBackground()
 */
	public void setBackground(Color color)	{
		m_clrB = color;
			}

/** Returns background color.
 * @return	Background color
 * @see		com.telnorio.swing.jsuite.ExTableRenderer#setBackground(Color)
 */
	public Color getBackground()	{
		return m_clrB;
			}

/** Sets forground color.
 * @param color	Color to be set
 * <i>Default: {@link javax.swing.JTable#getForeground() JTable.getForeground}</i>
 * @see	com.telnorio.swing.jsuite.ExTableRenderer#getForeground()
 */
	public void setForeground(Color color)	{
		m_clrF = color;
			}

/** Returns foreground color.
 * @return	Foreground color
 * @see		com.telnorio.swing.jsuite.ExTableRenderer#setForeground(Color)
 */
	public Color getForeground()	{
		return m_clrF;
			}
/** Returns current style of renderer.
 * @return	{@link com.telnorio.swing.jsuite.ExTableRenderer#LABEL LABEL},
 * {@link com.telnorio.swing.jsuite.ExTableRenderer#CHECKBOX CHECKBOX} or
 * {@link com.telnorio.swing.jsuite.ExTableRenderer#BUTTON BUTTON}
 * @see		com.telnorio.swing.jsuite.ExTableRenderer#setStyle(int)
 */
	public int getStyle()	{
		// Any component that is neither a label nor a button reports CHECKBOX.
		return m_comp instanceof JLabel ? LABEL :
			m_comp instanceof JButton ? BUTTON : CHECKBOX;
			}

/** Sets style of renderer.
 * @param style	New style for renderer, one of style constants
 * </p><i>Default value: LABEL</i>.
 */
	public void setStyle(int style)	{
		// Any value other than CHECKBOX or BUTTON produces a LABEL.
		switch( style )	{
			case CHECKBOX:
				m_comp = new JCheckBox();
				((JCheckBox)m_comp).setHorizontalAlignment( JLabel.CENTER );
				break;
			case BUTTON:
				m_comp = new JButton();
				break;
			default:
				m_comp = new JLabel()	{
					private static final long serialVersionUID = -3897483108496718482L;

						public void paint( Graphics g )	{
							int x = m_flags >> 24 & 0xFF,	// Icon space
								t = 0,			// Selit type
								w = getWidth(),	// Component
								h = getHeight();
							if ( x > 1 ) x--;	// Indent
							// Plain background first covers the whole cell, so the highlight
							// starts after the icon space.
							g.setColor( getBackground() );
							g.fillRect( 0, 0, w, h );
							w -= x;
							// With no highlight, t stays 0 and the focus frame is skipped.
							if ( m_back != null )	{
								g.setColor( m_back );
								g.fillRect( x, 0, w, h );
								t = m_flags & 0xF;
									}
							// Only values 9-15 (focus bit plus style 1-7) draw a frame. Value 8,
							// which is focus with style 0, paints plainly.
							if ( t <= 8 )	{	// No focus
								super.paint( g );
								return;
									}
							t &= 7;
							g.setColor( Color.black );
							// drawRect covers width+1 by height+1 pixels, so both sizes shrink by
							// one to stay inside the cell.
							w--; h--;
							g.drawRect( x, 0, w, h );
							// Styles 1 and 2 put PVBorder.focus over the black frame, and style 2
							// repeats this one pixel inset. Styles 4-7 keep only the black frame.
							if ( t < 3 )	{
								g.setColor( Color.white );
								PVBorder.focus( g, x, 0, w, h );
								if ( t == 2 )	{
									g.setColor( Color.black );
									x++; w -= 2; h -= 2;
									g.drawRect( x, 1, w, h );
									g.setColor( Color.white );
									PVBorder.focus( g, x, 1, w, h );
											}
									}
							else if ( t == 3 )	{
								g.setColor( Color.white );
								x++;
								g.drawRect( x, 1, w - 2, h - 2 );
									}
							super.paint( g );
								}
							};
				break;
				}

		// Set common values
		m_comp.setOpaque( style > LABEL ? true : false );
			}

/**
 * {@inheritDoc}
 *
 */
	public synchronized Component getTableCellRendererComponent(JTable t, Object o, boolean sel,
					boolean foc, int row, int col)	{
		// Tables other than ExTable, and negative row or column indexes, get the component exactly
		// as the last call left it.
		int flag = 0;
		if ( !(t instanceof ExTable) || row < 0 || col < 0 )
			return m_comp;
		flag = ((ExTable)t).getFlags();
		// If none of the table flag bits in 0xcff are set, selection is never highlighted.
		sel = (flag & 0xcff) == 0 ? false : sel;
		// Only column 0 keeps the icon space from the table flags. Other columns start from zero.
		m_flags = col == 0 ? flag & 0xFF000000 : 0;
		// Focus comes from the table's own focus row and column, and the passed-in value is
		// ignored.
		foc = t.hasFocus() && row == ((ExTable)t).getFocusRow() &&
			col == ((ExTable)t).getFocusColumn();
			if ( foc )	{	// Get proper bits
				m_flags |= 8 | flag & 7;
				// For the focused cell, the highlight follows editability rather than selection.
				sel = t.isCellEditable( row, col );
					}
		// Assign foreground
		m_comp.setForeground( foc && sel ? ((ExTable)t).getFocusCellForeground() :
			sel ? t.getSelectionForeground() : m_clrF == null ? t.getForeground() : m_clrF );
		// Priority: focus color for a focused editable cell, then selection color, then the custom
		// background, then the table background.
		m_back = foc && sel ? ((ExTable)t).getFocusCellBackground() :
			sel ? t.getSelectionBackground() : m_clrB == null ? t.getBackground() : m_clrB;
		// Apply visual component
		if ( m_comp instanceof JLabel )	{
			// Add little more if focused
			m_comp.setBorder( !foc || (m_flags & 7) != 0 ? null :
					UIManager.getBorder( "Table.focusCellHighlightBorder" ) );
			m_comp.setBackground( m_clrB == null ? t.getBackground() : m_clrB  );
			((JLabel)m_comp).setText( "" );
			((JLabel)m_comp).setIcon( null );
			// Process data as image or text
			if ( o instanceof Icon )
				((JLabel)m_comp).setIcon( (Icon)o );
			else	{
				((JLabel)m_comp).setText( o == null ? "" : o.toString() );
				// The gap puts the text at icon space + 2 whatever the icon's width. Icon space 20
				// and an icon 16 wide give a gap of 6, so the text starts at x = 22.
				if ( col == 0 )	{
					Icon im = ((ExTable)t).getIconAt( row );

					((JLabel)m_comp).setIcon( im );
					((JLabel)m_comp).setIconTextGap( 2 + (m_flags >> 24 & 0xFF) -
							(im == null ? 0 : im.getIconWidth()) );
						}
					}
				}
		else	{	// Checkbox and button use the selected background
			// Checkbox and button are opaque and fill themselves with the highlight color.
			m_comp.setBackground( m_back );
			if ( m_comp instanceof JCheckBox )	{
				// sel is reused as the check state. Values that are not Boolean or String leave
				// the box unchecked.
				sel = false;
				if ( o instanceof Boolean ) sel = ((Boolean)o).booleanValue();
				else if ( o instanceof String )	sel = new Boolean( (String)o ).booleanValue();
				((JCheckBox)m_comp).setSelected( sel );
					}
			else	{
				((JButton)m_comp).setText( "" );
				((JButton)m_comp).setIcon( null );
				if ( o instanceof Icon )
					((JButton)m_comp).setIcon( (Icon)o );
				else
					((JButton)m_comp).setText( o == null ? "" : o.toString() );
					}
				}
		return m_comp;
			}
		}
