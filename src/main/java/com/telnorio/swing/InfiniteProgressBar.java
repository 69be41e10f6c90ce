package com.telnorio.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A busy indicator for work of unknown length: a ring of dots turning while started. Hidden while
 * stopped.
 */
public class InfiniteProgressBar extends JComponent
{
	private static final long serialVersionUID = 1L;

	private static final int DOTS = 12;

	private int dotSize;
	private boolean antiAliasing;
	private int step;
	private Timer timer = new Timer(80, new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			step = (step + 1) % DOTS;
			repaint();
		}
	});

	/**
	 * @param dotSize the size of one dot in pixels
	 * @param antiAliasing whether the dots are drawn smooth
	 */
	public InfiniteProgressBar(int dotSize, boolean antiAliasing)
	{
		this.dotSize = dotSize;
		this.antiAliasing = antiAliasing;
		setOpaque(false);
		setVisible(false);
	}

	public void start()
	{
		setVisible(true);
		timer.start();
	}

	public void stop()
	{
		timer.stop();
		setVisible(false);
	}

	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		if (antiAliasing)
		{
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		int radius = dotSize * 4;
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		for (int i = 0; i < DOTS; i++)
		{
			double angle = 2 * Math.PI * i / DOTS;
			// The dot at the current step is darkest; the others fade behind it.
			int shade = 80 + 160 * ((i - step + DOTS) % DOTS) / DOTS;
			g2.setColor(new Color(shade, shade, shade));
			int x = cx + (int) (radius * Math.cos(angle)) - dotSize;
			int y = cy + (int) (radius * Math.sin(angle)) - dotSize;
			g2.fillOval(x, y, dotSize * 2, dotSize * 2);
		}
		g2.dispose();
	}
}
