/*
 * A scroll pane that draws an optional shadow, a border and four gaps around its content, keeping
 * the shadow, shadow width, gaps and a preferred-size flag packed in m_flags. paintBorder draws
 * these layers from the outside in. adjustRect walks the same layers on a rectangle without
 * drawing, and getInsets turns the result into insets so the viewport is laid out inside them.
 * Setters that change sizes call doLayout, while colour setters only repaint.
 */
package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.PVBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * <p>Title: PVPanel</p>
 * <p>Description: A scroll pane with a shadow, a border style and gaps.</p>
 */
public class PVPanel extends JScrollPane
{
	private static final long serialVersionUID = -245458063892796712L;

//	Attributes --------------------------------------------------------
	protected Color m_clrB; //border color
	protected Color m_clrS = Color.gray; //shadow color
	/**
	 * -1 uses the Swing Border from getBorder(), 0 draws no border, and any other value is passed
	 * to PVBorder as a style.
	 */
	protected int m_iBodr = (-1); //border style with a default
	/**
	 * 40 is binary 101000, so shadow (bits 0-2) is 0 and shadow width (40 >> 3 & 0x1f) is 5.
	 */
	int m_flags = 40; //preferred size set:&0x40000000
	// bit 0-2=shadow; 3-7:shadow width; 8-13=top gap; 14-19=left gap; 20-25=bottom gap; 26-29=right gap
	/** image for the element */
	public Object m_image;

	//----------------------------------------------------------------
	public PVPanel()
	{
		this(null);
	}

	public PVPanel(Component pnl)
	{
		super(pnl);
	}

	@Override
	public void setPreferredSize(Dimension size)
	{
		// Bit 30 marks an explicit preferred size; a null size clears it again, and
		// getPreferredSize then falls back to the current size.
		m_flags |= 0x40000000;
		if (size == null)
			m_flags &= 0xbfffffff;
		super.setPreferredSize(size);
	}

	@Override
	public Dimension getPreferredSize()
	{
		// Before the first layout getSize() is 0x0, so each side below 2 becomes 200, giving
		// 200x200.
		Dimension sz = new Dimension((m_flags &0x40000000) == 0 ? getSize() : super.getPreferredSize());
		if (sz.width < 2)
			sz.width = 200;
		if (sz.height < 2)
			sz.height = 200;
		return sz;
	}

	public void adjustRect(Rectangle rc)
	{
		adjustRect(rc, true);
	}

	public void adjustRect(Rectangle rc, boolean adjAll)
	{
		int i = 0;
		PVBorder.shadow(null, rc, null, null, (i = getShadow()), getShadowWidth()); //no drawing

		if ((i = getBorderStyle()) == (-1)) //use the default style
		{
			Border brdr = getBorder();
			if (brdr != null)
			{
				// Only the left inset is read and applied to all four sides, so width and height
				// lose twice that value.
				rc.x += (i = brdr.getBorderInsets(this).left);
				rc.y += i;
				rc.width -= (i += i);
				rc.height -= i;
			}
		}
		else if (i != 0)
			PVBorder.draw(null, rc, i, null); //no drawing

		if (adjAll)
		{
			rc.y += (i = getGap(0));
			rc.height -= i;
			rc.x += (i = getGap(1));
			rc.width -= i;
			rc.height -= getGap(2);
			rc.width -= getGap(3);
		}
	}

	@Override
	public Insets getInsets()
	{
		// Example: size 100x80, no shadow or border, gaps top 2, left 3, bottom 4, right 1 gives
		// rc x=3, y=2, w=96, h=74, so the insets are top 2, left 3, bottom 80-76=4, right
		// 100-99=1.
		Rectangle rc = new Rectangle(getSize()); //avoid accumulation
		Insets ins = new Insets(0, 0, (rc.height), (rc.width));

		adjustRect(rc, true);
		ins.right -= (rc.x + rc.width);
		ins.bottom -= (rc.y + rc.height);
		ins.top = rc.y;
		ins.left = rc.x;
		return ins;
	}

	public void setGaps(Insets gaps)
	{
		// The mask keeps bits 0-7 (shadow) and bits 30-31 (preferred-size flag) and clears the gap
		// bits. The right gap holds only 4 bits (0-15); the other sides hold 6 bits (0-63).
		m_flags &= 0xc00000ff;
		if (gaps != null)
			m_flags |= ((gaps.top &0x3f) << 8) | ((gaps.left &0x3f) << 14) | ((gaps.bottom &0x3f) << 20) | ((gaps.right &0xf) << 26);
		doLayout();
	}

	public Insets getGaps()
	{
		return new Insets(getGap(0), getGap(1), getGap(2), getGap(3));
	}

	public int getGap(int side)
	{
		// Sides are 0 top, 1 left, 2 bottom, 3 right, at bit 8+6*side.
		return ((m_flags >> (8+(side*6))) & (side == 3 ? 0xf : 0x3f));
	}

	@Override
	public void updateUI()
	{
		super.updateUI();
		enableEvents(48); //AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK
		setBackground(null);
	}

	@Override
	protected void paintBorder(Graphics g)
	{
		try
		{
			int i;
			Rectangle rc = new Rectangle(this.getSize()); //avoid accumulation

			i = getShadow();
			PVBorder.shadow(g, rc, getShadowColor(), getParent() == null ? Color.lightGray : getParent().getBackground(), i, getShadowWidth());

			if ((i = getBorderStyle()) == (-1)) //use the default style
			{
				Border brdr = getBorder();
				if (brdr != null)
				{
					brdr.paintBorder(this, g, rc.x, rc.y, rc.width, rc.height);
					i = brdr.getBorderInsets(this).left;
					rc.x += i;
					rc.y += i;
					rc.height -= (i += i) * 1;
					rc.width -= i * 1;
				}
			}
			else if (i != 0)
				PVBorder.draw(g, rc, i, getBorderColor());

			// The top and left gaps shrink rc before the next gap is painted, and the bottom gap
			// reduces the height before the right gap, so no two gaps overlap.
			if ((i = getGap(0)) > 0)
			{
				paintGap(g, 0, rc.x, (rc.y), rc.width, i);
				rc.y += i;
				rc.height -= i;
			}
			if ((i = getGap(1)) > 0)
			{
				paintGap(g, 1, (rc.x), rc.y, i, rc.height);
				rc.x += i;
				rc.width -= i;
			}
			if ((i = getGap(2)) > 0)
				paintGap(g, 2, (rc.x), rc.y + (rc.height -= i), rc.width, i);
			if ((i = getGap(3)) > 0)
				paintGap(g, 3, rc.x + rc.width - i, (rc.y), i, rc.height);
		}
		catch (Exception e)
		{
		};
	}

	protected void paintGap(Graphics g, int side, int x, int y, int cx, int cy)
	{
		if(isOpaque())
		{
			try
			{
				// The gap takes the view's background. Any exception, such as a null view, is
				// swallowed, and the gap is left unpainted.
				g.setColor(getViewport().getView().getBackground());
				g.fillRect(x, y, cx, cy);
			}
			catch (Exception e)
			{
			};
		}
	}

	public int getBorderStyle()
	{
		return m_iBodr;
	}

	public void setBorderStyle(int iBodr)
	{
		m_iBodr = iBodr;
		doLayout();
	}

	public int getShadow()
	{
		return (m_flags &0x00000007); //7
	}

	public void setShadow(int iShdw)
	{
		m_flags = ((m_flags &(~0x00000007)) | (iShdw &0x00000007));
		//layout
		doLayout();
	}

	public int getShadowWidth()
	{
		return ((m_flags >> 3) & 0x1f); //5bits
	}

	public void setShadowWidth(int iWid)
	{
		m_flags = (m_flags &(~0x000000f8)) | ((iWid &0x0000001f) << 3);
		doLayout();
	}

	public Color getBorderColor()
	{
		// With no border colour set, the panel background is used.
		return (m_clrB == null ? getBackground() : m_clrB);
	}

	public void setBorderColor(Color clr)
	{
		m_clrB = clr;
		repaint();
	}

	public Color getShadowColor()
	{
		return (m_clrS == null ? Color.gray : m_clrS); //use a default color
	}

	public void setShadowColor(Color clr)
	{
		m_clrS = clr;
		repaint();
	}
}
