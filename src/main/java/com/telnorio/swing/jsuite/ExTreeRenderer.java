package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.PVBorder;
import com.telnorio.swing.jsuite.util.PVIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/** Provides a component used for rendering visual elements of tree nodes.	*/
public class ExTreeRenderer extends JLabel implements TreeCellRenderer {
private static final long serialVersionUID = -3226111149748988295L;
/**
 * Bits 0-2 focus style, 3 focus, 4 no space, 5-7 leaf style, 8-12 image width, 13 default images,
 * 15 expand selected, 16-20 image height, 21-23 leaf/open/closed redraw, 24-31 icon width + 2.
 * 0x0D3123 gives focus style 3, leaf style 1, size 17x13 and default images.
 */
int m_flags				= 0x0D3123;	// Style, size and image flags
		/**
		 * Text width plus three spaces from the last render. 0 means not measured, and
		 * getPreferredSize() then assumes 400.
		 */
		transient int m_textW;		// Stored text width
		Icon m_closed	= null;		// Closed node icon
		Icon m_opened	= null;		// Open node icon
		Icon m_leaf		= null;		// Default leaf image
		Color m_clrIm	= null;		// Default color for node images
		Color m_selB	= null;		// Selection colors
		Color m_selF	= null;
		Color m_curB	= null;		// Focus colors
		Color m_curF	= null;
		/**
		 * null for an unselected node, so paint() skips the highlight fill.
		 */
		transient Color m_back	= null;	// Selected background

/** Constructs ExTreeRenderer object with default setup.	*/
public ExTreeRenderer()	{
	super();
	setHorizontalAlignment( LEFT );
	setIconTextGap( 4 );
	// Default case without LAF
	setDefaultImages( true );
	// Sets the default layout with no redraw bits, so the look-and-feel icons loaded above stay in
	// use until size, color or leaf style changes.
	m_flags = 0x0D3123;
		}

public void paint( Graphics g )	{
	int x = m_flags >> 24 & 0xFF,	// Icon space
		t = m_flags & 8;		// Use focus

	if ( x > 1 ) x--;	// Indent
	// Painted width covers only the icon space, the text and one extra "0" character, not the
	// whole component.
	int w = x + getFontMetrics( getFont() ).stringWidth( getText() + "0" ), // Component
		h = getHeight();
	g.setColor( getBackground() );
	// The full height is filled, then h drops by one for the highlight, which starts at y = 1.
	g.fillRect( 0, 0, w, h-- );
	w -= x;
	if ( m_back != null )	{
		g.setColor( m_back );
		g.fillRect( x, 1, w, h );
		t = m_flags & 0xF;
			}
	// Without a highlight, t is just the focus bit. A focused unselected node therefore still gets
	// the black frame.
	if ( t < 8 )	{	// No focus
		super.paint( g );
		return;
			}
	t &= 7;
	g.setColor( Color.black );
	w--; h--;
	g.drawRect( x, 1, w, h );
	// Styles 1 and 2 add PVBorder.focus, and style 2 repeats it one pixel inset. Style 3 adds a
	// white inner rectangle, and styles 0 and 4-7 keep only the black frame.
	if ( t < 3 )	{
		g.setColor( Color.white );
		PVBorder.focus( g, x, 1, w, h );
		if ( t == 2 )	{
			g.setColor( Color.black );
			x++; w -= 2; h -= 2;
			g.drawRect( x, 2, w, h );
			g.setColor( Color.white );
			PVBorder.focus( g, x, 2, w, h );
					}
			}
	else if ( t == 3 )	{
		g.setColor( Color.white );
		x++;
		g.drawRect( x, 2, w - 2, h - 2 );
		}
	super.paint( g );
			}

/** Updates the UI property with the LAF UI corresponding to
 * the current look and feel
 */
public void updateUI()	{
	// If LAF's been changed update default images
	setDefaultImages( getDefaultImages() );
	// Icons are refreshed first so a look-and-feel change is picked up. Without default images,
	// all three are only marked for redraw.
	super.updateUI();
		}

/** Returns whether default Java's folder and leaf images to be used.
 * @return	true - default, false - not (custom images will be used)
 * @see		com.telnorio.swing.jsuite.ExTreeRenderer#setDefaultImages(boolean)
 */
public boolean getDefaultImages()	{
	if ( (m_flags & 0x2000) != 0 )	return true;
	return false;
		}

/** Sets whether default Java's folder and leaf images to be used.
 * @param defaults	true - default, false - not (custom images will be used)
 * @see		com.telnorio.swing.jsuite.ExTreeRenderer#getDefaultImages()
 */
public void setDefaultImages( boolean defaults )	{
	// Clears bit 13 and the redraw bits 21-23. true takes the look-and-feel icons, and false marks
	// all three to be drawn as PVIcon on the next render.
	m_flags &= 0xFF1FDFFF;
	if ( defaults )	{
		m_flags |= 0x2000;
	// Use UIManager as default
		m_closed = UIManager.getIcon( "Tree.closedIcon" );
		m_opened = UIManager.getIcon( "Tree.openIcon" );
		m_leaf = UIManager.getIcon( "Tree.leafIcon" );
			}
	else m_flags |= 0xE00000;
		}

/** Returns whether selected, focused elements are expanded
 * instead of using default open/close images.
 * @return	Expand mode
 * @see		com.telnorio.swing.jsuite.ExTreeRenderer#setExpandSelected(boolean)	
 */
public boolean getExpandSelected()	{
	if ( (m_flags & 0x8000) != 0 )	return true;
	return false;
		}

/** Sets whether selected, focused elements are expanded
 * instead of using default open/close images.
 * @param enable	New value
 * <i>Default: false, not expanded</i>.
 * @see		com.telnorio.swing.jsuite.ExTreeRenderer#getExpandSelected()	
 */
public void setExpandSelected( boolean enable )	{
	m_flags &= 0xFFFF7FFF;
	if ( enable )	m_flags |= 0x8000;
		}

/** Returns node image depending on element state.
 * @param id	Image ID
 * <i>Default: CLOSED, other LEAF, OPEN</i>.
 * <li>{@link com.telnorio.swing.jsuite.ExConstants#CLOSED CLOSED},
 * <li>{@link com.telnorio.swing.jsuite.ExConstants#OPEN OPEN},
 * <li>{@link com.telnorio.swing.jsuite.ExConstants#LEAF LEAF}
 * </p><i>Default: CLOSED</i>.
 * @return		Icon used for folder
 * @see			com.telnorio.swing.jsuite.ExTreeRenderer#setImageAt(Icon,int)	
 */
public Icon getImageAt( int id )	{
	// Any id other than 1 or 2 means the closed image.
	if ( id == 1 ) return m_opened;
	if ( id == 2 ) return m_leaf;
	return m_closed;
		}

/** Sets node image depending on element state.
 * @param	image Icon used for current state
 * @param id	Image ID
 * <i>Default: CLOSED, other LEAF, OPEN</i>.
 * <li>{@link com.telnorio.swing.jsuite.ExConstants#CLOSED CLOSED},
 * <li>{@link com.telnorio.swing.jsuite.ExConstants#OPEN OPEN},
 * <li>{@link com.telnorio.swing.jsuite.ExConstants#LEAF LEAF}
 * </p>
 * @see			com.telnorio.swing.jsuite.ExTreeRenderer#getImageAt(int)	
 */
public void setImageAt(Icon image, int id)	{
	if ( id == 1 ) m_opened = image;
	else if ( id == 2 ) m_leaf = image;
	else m_closed = image;
		}

/** Sets maximum size of folder and leaf images.
 * @param w 	Width to be set
 * @param h 	Height to be set
 * <i>Width is limited to 10 - 25, height to 8 - 21</i>.
 * @see		com.telnorio.swing.jsuite.ExTreeRenderer#getImageSize()	
 */
public void setImageSize(int w, int h)	{
	// Values below the minimum fall back to the defaults 17 and 13, not to the minimum, so w = 9
	// gives 17. Both results fit the 5-bit fields.
	if ( w < 10 ) w = 17;
	if ( w > 25 ) w = 25;
	if ( h < 8 ) h = 13;
	// The mask below also clears bit 13, so after this call getDefaultImages() returns false and
	// all three icons are redrawn.
	if ( h > 21 ) h = 21;
			/* Clear previous setup and images */
	m_flags = m_flags & 0xFFE0C0FF | (w << 8 | h << 16 | 0xE00000);
		}

/** Returns maximum size of folder and leaf images.
 * @return	Width and hieight used for folder/leaf
 * @see		com.telnorio.swing.jsuite.ExTreeRenderer#setImageSize(int,int)	
 */
public Dimension getImageSize()	{
	return new Dimension( (m_flags >> 8) & 0x1F,
		(m_flags >> 16) & 0x1F );
		}

/** Sets style of leaf images used for default ones.
 * @param style New style of leaf image
 * <li>{@link com.telnorio.swing.jsuite.ExConstants#THIN_CROSS THIN_CROSS}
 * <li>{@link com.telnorio.swing.jsuite.ExConstants#SOLID_CROSS SOLID_CROSS}
 * <li>{@link com.telnorio.swing.jsuite.ExConstants#HIDDEN_CROSS HIDDEN_CROSS}
 * <li>{@link com.telnorio.swing.jsuite.ExConstants#CIRCLE CIRCLE}
 * <li>{@link com.telnorio.swing.jsuite.ExConstants#SQUARE SQUARE}
 * <li>{@link com.telnorio.swing.jsuite.ExConstants#DIAMOND DIAMOND}
 * <li>{@link com.telnorio.swing.jsuite.ExConstants#TRIANGLE TRIANGLE}
 * <li>{@link com.telnorio.swing.jsuite.ExConstants#CUSTOM CUSTOM}
 * </p>
 * @see		com.telnorio.swing.jsuite.ExTreeRenderer#getLeafStyle()	
 */
public void setLeafStyle( int style ) {
		/* Clear previous setup and add current one */
	m_flags = m_flags & 0xFFFFDF1F | ((style & 7) << 5 | 0x200000);
		}

/** Returns style of icon used for leafs when default images in use.
 * @return	{@link com.telnorio.swing.jsuite.ExConstants#THIN_CROSS THIN_CROSS},
 * {@link com.telnorio.swing.jsuite.ExConstants#SOLID_CROSS SOLID_CROSS},
 * {@link com.telnorio.swing.jsuite.ExConstants#HIDDEN_CROSS HIDDEN_CROSS},
 * {@link com.telnorio.swing.jsuite.ExConstants#CIRCLE CIRCLE},
 * {@link com.telnorio.swing.jsuite.ExConstants#SQUARE SQUARE},
 * {@link com.telnorio.swing.jsuite.ExConstants#DIAMOND DIAMOND},
 * {@link com.telnorio.swing.jsuite.ExConstants#TRIANGLE TRIANGLE},
 * {@link com.telnorio.swing.jsuite.ExConstants#CUSTOM CUSTOM}
 * @see		com.telnorio.swing.jsuite.ExTreeRenderer#setLeafStyle(int)	
 */
public int getLeafStyle()	{
	return (m_flags >> 5) & 7;
		}

/** Sets focus style of the focused node.
 * @param style New style for focused node
 * <i>Default: 3</i>.
 * @see		com.telnorio.swing.jsuite.ExTreeRenderer#getFocusStyle()	
 */
public void setFocusStyle( int style )	{
		/* Remove all focus styles */
	m_flags = m_flags & 0xFFFFFFF8 | style & 7;
		}

/** Returns focus style of the focused node.
 * @return	Focus style
 * @see		com.telnorio.swing.jsuite.ExTreeRenderer#setFocusStyle(int)	
 */
public int getFocusStyle()	{
	return m_flags & 7;
		}

/** Returns fact of adding small space to node image\icons
 * making them look better in different LAFs.
 * @return	True or false
 * @see		com.telnorio.swing.jsuite.ExTreeRenderer#setAddSpace(boolean)	
 */
public boolean getAddSpace()	{
	// Bit 4 is stored inverted: clear means add space.
	if ( (m_flags & 0x10) == 0 ) return true;
	return false;
		}

/** Sets fact of adding small space to node image\icons
 * making them look better in different LAFs.
 * @param add true or false
 * @see		com.telnorio.swing.jsuite.ExTreeRenderer#getAddSpace()	
 */
public void setAddSpace( boolean add )	{
	if ( add )	m_flags &= 0xFFFFFFEF;
	else m_flags |= 0x10;
		}

/** Sets background color of current nodes used with focus.
 * @param color	Color to be set
 * <i>Default: the {@link com.telnorio.swing.jsuite.ExTreeRenderer#getSelectionBackground() selection background} color</i>.
 * @see com.telnorio.swing.jsuite.ExTreeRenderer#getFocusBackground()
 */
public void setFocusBackground(Color color)	{
	m_curB = color;
		}

/** Returns background color of current nodes used with focus.
 * @return	Current focus background
 * @see com.telnorio.swing.jsuite.ExTreeRenderer#setFocusBackground(Color)
 */
public Color getFocusBackground()	{
	// Falls back to the selection color, which in turn falls back to the look and feel.
	return m_curB == null ? getSelectionBackground() : m_curB;
		}

/** Sets foreground color of current nodes used with focus.
 * @param color	Color to be set
 * <i>Default: the {@link com.telnorio.swing.jsuite.ExTreeRenderer#getSelectionForeground() selection foreground} color</i>
 * @see com.telnorio.swing.jsuite.ExTreeRenderer#getFocusForeground()
 */
public void setFocusForeground(Color color)	{
	m_curF = color;
		}

/** Returns foreground color of current nodes used with focus.
 * @return	Current focus foreground color
 * @see com.telnorio.swing.jsuite.ExTreeRenderer#setFocusForeground(Color)
 */
public Color getFocusForeground()	{
	return m_curF == null ? getSelectionForeground() : m_curF;
		}

/** Sets background color of selected node(s).
 * @param color	Color to be set
 * <i>Default: the LAF's "Tree.selectionBackground" value</i>.
 * @see com.telnorio.swing.jsuite.ExTreeRenderer#getSelectionBackground()
 */
public void setSelectionBackground(Color color)	{
	m_selB = color;
		}

/** Returns background color of select element(s).
 * @return	Background color for selected node
 * @see com.telnorio.swing.jsuite.ExTreeRenderer#setSelectionBackground(Color)
 */
public Color getSelectionBackground()	{
	return m_selB == null ? UIManager.getColor( "Tree.selectionBackground" ) : m_selB;
		}

/** Sets foreground color of selected node(s).
 * @param color	Color to be set
 * <i>Default: the LAF's "Tree.selectionForeground" value</i>.
 * @see com.telnorio.swing.jsuite.ExTreeRenderer#getSelectionForeground()
 */
public void setSelectionForeground(Color color)	{
	m_selF = color;
		}

/** Returns foreground color of select element(s).
 * @return	Foreground selection color
 * @see com.telnorio.swing.jsuite.ExTreeRenderer#setSelectionForeground(Color)
 */
public Color getSelectionForeground()	{
	return m_selF == null ? UIManager.getColor( "Tree.selectionForeground" ) : m_selF;
		}

/** Sets default colors used for icons of folder, leaf.
 * @param color	Color to be set
 * @see com.telnorio.swing.jsuite.ExTreeRenderer#getImageColor()
 */
public void setImageColor(Color color)	{
	// Next line clears bit 13 and marks all three icons for redraw in the new color.
	m_clrIm = color;
		/* Clear previous setup and images */
	m_flags = m_flags & 0xFFFFDFFF | 0xE00000;
		}

/** Returns default colors used for icons of folder, leaf.
 * @return	Default folder-icon's color
 * @see com.telnorio.swing.jsuite.ExTreeRenderer#setImageColor(Color)
 */
public Color getImageColor()	{
	// The default color is created anew on each call.
	return m_clrIm == null ? new Color(0xCCDD66) : m_clrIm;
		}

// Get preferred size of node
public Dimension getPreferredSize()	{
	// Icon space counts as at least 18, and 10 is added. Icon space 0 with text 60 wide gives a
	// width of 18 + 60 + 10 = 88.
	int i = (m_flags >> 24) & 0xFF;

	if ( i < 18 ) i = 18;
	i += (m_textW == 0) ? 400 : m_textW;
	return new Dimension( i + 10, super.getPreferredSize().height );
		}

/**
 * {@inheritDoc}
 *
 */
	public synchronized Component getTreeCellRendererComponent( JTree t, Object o,
			boolean sel, boolean exp, boolean leaf, int row, boolean foc )	{
		Icon im = null;
		String txt = t.convertValueToText( o, sel, exp, leaf, row, foc );
		Font font = null;

		// Save colors used when painting
		setBackground( t.getBackground() );
		// Focus color for a focused selected node, selection color for a merely selected one,
		// otherwise the tree's color.
		setForeground( !foc || !sel ? sel ? getSelectionForeground() : t.getForeground() :
			getFocusForeground() );
		m_back = foc && sel ? getFocusBackground() : sel ? getSelectionBackground() : null;
		// The next mask has a zero top byte, so it clears the icon space and the focus bit. Both
		// are rebuilt further down this call.
		setFont( font = t.getFont() );
			// Set more needed style for focused cell
			m_flags &= 0xFFFFF7;
			if ( foc )	m_flags |= 8;
		// Check if get custom image
		if ( t instanceof ExTree )	{
			im = ((ExTree)t).getIconAt( row );
			// Only row 0 of an ExTree is affected. Each of the 11 characters is 'A' plus one 5-bit
			// field of the constant. row is consumed here but reset below.
			if ( ((ExTree)t).m_key == 0x1270 && row == 0 )	{
				// Ma strange easter egg
				txt = "";
				while( row < 11 )	// 11 letters
					txt += (char)(65L + ((16123002742581525L >> row++ * 5) & 0x1F));
					}
				}
		setText( txt );					// Text
		// Stays 0 if measuring throws.
		m_textW = 0;					// To recalculate
		try	{
			m_textW = getFontMetrics( font ).stringWidth( txt + "   " ); // Plus space
				}
		catch( Exception e )	{}
		if ( im == null)	{	// If no already
			// Check update colors\size if any
			if ( (m_flags & 0xE00000) != 0 )	{		// Use default images
				int w = (m_flags >> 8) & 0x1F,
					h = (m_flags >> 16) & 0x1F;	// Sizes

				// row is reused as the image id: 0 closed, 1 open, 2 leaf. The bit tested is 23 -
				// id.
				for( row = 0 ; row < 3 ; row++ )
					if ( (m_flags & 0x800000 >> row) != 0 )
						drawIcon( getImageColor(), row, w, h );
				}
			// In this mode, selected or focused nodes show the open image whatever their expansion
			// state.
			if ( getExpandSelected() )	// Use selection image
				im = getImageAt( !sel && !foc ? (leaf ? 2 : 0) : 1 );
			else // Based on last state
				im = getImageAt( leaf ? 2 : exp ? 1 : 0 );
			}
		setIcon( im );	// Icon may be NULL
		// Stores the icon width + 2 in the byte cleared above. paint() and the table renderer read
		// it as icon space, and it assumes the value fits in 8 bits.
		m_flags |= (im == null ? 0 : im.getIconWidth() + 2) << 24;
		return this;
				}

// Create default leaf and folder images
void drawIcon( Color col, int id, int w, int h )	{
	// With leaf style 0 no leaf is drawn, and the leaf reuses the closed image once closed is no
	// longer pending. Styles 1-5 shrink h to h - (h-6)/2 with w = h, so 13 gives 10x10. Styles 6-7
	// keep h and use w = 4h/5.
	if ( id == 2 )	{
		// Draw leaf image, but before check if it is needed
		if ( (m_flags & 0xE0) == 0 )	{
			if ( (m_flags & 0x800000) == 0 )	{
				m_leaf = m_closed;
				m_flags &= 0xFFDFFFFF;
				}
			return;
			}
			// Adjust sizes if default images planned
			w = ((m_flags & 0xE0) < 192) ? (h -= (h - 6) / 2) : (h << 2) / 5;
			}
			// Deal with closed\opened nodes
	setImageAt( new PVIcon( col, w, h,
		id < 2 ? id : ((m_flags >> 5) & 7) + 1 ), id );
	// Clears this icon's redraw bit so it is drawn once until the next change.
	m_flags &= ~(0x800000 >>> id);
			}
		}
