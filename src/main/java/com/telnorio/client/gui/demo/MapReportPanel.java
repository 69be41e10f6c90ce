package com.telnorio.client.gui.demo;

import com.telnorio.swing.Mediator;
import com.telnorio.swing.image.ImageFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The demo map: the map image with a LocationCell for each place shown on it.
 */
public class MapReportPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private Image map = ImageFactory.getImage(ImageFactory.Demo.Main_Map);
	private Mediator mediator;
	/** the plant cells and the distribution centre cells, each laid out down its own column */
	private List<LocationCell> plants = new ArrayList<LocationCell>();
	private List<LocationCell> centres = new ArrayList<LocationCell>();

	public MapReportPanel()
	{
		super(null);
	}

	/**
	 * One cell per stage of the resource tree (Site > Location > Stage): stages whose id holds
	 * "_PLNT", the plant pattern of the demo reports, are plants, the others distribution centres.
	 */
	public void setMediator(Mediator mediator)
	{
		this.mediator = mediator;
		try
		{
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.mediator.getService().getResourceTreeModel(false).getRoot();
			Enumeration<?> nodes = root.breadthFirstEnumeration();
			while (nodes.hasMoreElements())
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
				if (node.getLevel() != 3) continue;
				String stage = node.getUserObject().toString();
				boolean plant = stage.matches(".*_PLNT.*");
				LocationCell cell = new LocationCell(plant ? 0 : 1, stage);
				(plant ? plants : centres).add(cell);
				add(cell);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void doLayout()
	{
		place(plants, 1);
		place(centres, 3);
	}

	/** Spreads the cells evenly down the given quarter line of the map. */
	private void place(List<LocationCell> cells, int quarter)
	{
		for (int i = 0; i < cells.size(); i++)
		{
			LocationCell cell = cells.get(i);
			Dimension size = cell.getPreferredSize();
			cell.setBounds(getWidth() * quarter / 4 - size.width / 2,
					getHeight() * (i + 1) / (cells.size() + 1) - size.height / 2, size.width, size.height);
		}
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.drawImage(map, 0, 0, getWidth(), getHeight(), this);
	}
}
