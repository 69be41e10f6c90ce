/*
 * Swing icon that reports its width and height from its public fields and hands each paint to
 * PVImage.node with the color, position, size and m_s value.
 */
package com.telnorio.swing.jsuite.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;

public class PVIcon implements Icon, Serializable
{
	private static final long serialVersionUID = 6373877323315059950L;
	public int m_w, m_h, m_s;
	public Color m_c;

	public PVIcon( Color c, int w, int h, int s)
	{
		m_c = c;
		m_w = w;
		m_h = h;
		m_s = s;
	}

	public void paintIcon( Component c, Graphics g, int x, int y)
	{
		// The fields are read at each paint, so changing them alters the next repaint.
		PVImage.node( g, m_c, x, y, m_w, m_h, m_s);
	}

	public int getIconWidth( )
	{
		return m_w;
	}

	public int getIconHeight( )
	{
		return m_h;
	}

}
