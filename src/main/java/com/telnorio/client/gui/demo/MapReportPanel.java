package com.telnorio.client.gui.demo;

import com.telnorio.swing.Mediator;
import com.telnorio.swing.image.ImageFactory;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * The demo map: the map image with a LocationCell for each place shown on it.
 */
public class MapReportPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private Image map = ImageFactory.getImage(ImageFactory.Demo.Main_Map);
	private Mediator mediator;

	public MapReportPanel()
	{
		super(null);
	}

	public void setMediator(Mediator mediator)
	{
		this.mediator = mediator;
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.drawImage(map, 0, 0, getWidth(), getHeight(), this);
	}
}
