package com.telnorio.swing.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import org.junit.Test;

/**
 * Builds a model the way Graph.main does: repeated rows add a node once, long labels are split
 * every 30 characters and still found by their unsplit text, and a pair is linked only once. A
 * text body is sized to its label.
 */
public class GraphModelTest {

	@Test
	public void keepsOneNodePerLabelAndOneLinkPerPair() {
		String id = "RESOURCE1_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf11";
		GraphModel model = new GraphModel();
		model.addNode("ROUTE", "ROUTE1", "ROUTE1", "RECTANGULAR");
		model.addNode("RESOURCE", id, id, "DIAMOND");
		model.addNode("ROUTE", "ROUTE1", "ROUTE1", "RECTANGULAR");
		model.addLink("ROUTE1", id, "56");
		model.addLink("ROUTE1", id, "");

		Iterator<GraphModel.NodeData> nodes = model.getNodes();
		GraphModel.NodeData route = nodes.next();
		GraphModel.NodeData resource = nodes.next();
		assertFalse(nodes.hasNext());
		assertEquals(id.substring(0, 31) + "\n" + id.substring(31, 61) + "\n" + id.substring(61), resource.getLabel());

		Iterator<GraphModel.LinkData> links = model.getLinksFrom(route);
		GraphModel.LinkData link = links.next();
		assertSame(resource, link.getTarget());
		assertEquals("56", link.label());
		assertFalse(links.hasNext());
	}

	@Test
	public void textBodyIsSizedToItsLabel() {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		Dimension label = new TextNodeBody("ROUTE1\nRESOURCE1 on line 2").getPreferredSize(g);
		Dimension empty = new TextNodeBody("").getPreferredSize(g);
		assertTrue(label.width > empty.width + 50 && label.height > empty.height + 20);
	}
}
