package com.telnorio.model;

import org.junit.Assert;
import org.junit.Test;

/**
 * The procurement matrices a BOM builds for planning.
 */
public class BOMTest {

	/**
	 * P is made by R1 from A and B; A by R2 from X, and B by R3 from Y and Z. The single matrix has
	 * the rows P R1 A R2 X / P R1 B R3 Y / P R1 B R3 Z. Each shared cell points at its own row.
	 */
	@Test
	public void testIndicatorPerSharedCell() {
		Inventory p = new Inventory(new Item("P", 0, ""), "", null);
		Inventory a = new Inventory(new Item("A", 0, ""), "", null);
		Inventory b = new Inventory(new Item("B", 0, ""), "", null);
		Inventory x = new Inventory(new Item("X", 0, ""), "", null);
		Inventory y = new Inventory(new Item("Y", 0, ""), "", null);
		Inventory z = new Inventory(new Item("Z", 0, ""), "", null);
		Route r1 = new Route("R1", "");
		Route r2 = new Route("R2", "");
		Route r3 = new Route("R3", "");

		p.addChild(r1, 1d);
		r1.addChild(a, 1d);
		r1.addChild(b, 1d);
		a.addChild(r2, 1d);
		r2.addChild(x, 1d);
		b.addChild(r3, 1d);
		r3.addChild(y, 1d);
		r3.addChild(z, 1d);

		BOMNode[][][] matrices = new BOM("BOM", p).getMatrices();
		Assert.assertEquals(1, matrices.length);
		BOMNode[][] rows = matrices[0];
		Assert.assertEquals(3, rows.length);

		Assert.assertArrayEquals(new BOMNode[] { p, r1, a, r2, x }, rows[0]);
		Assert.assertArrayEquals(new BOMNode[] { new Indicator(0), new Indicator(0), b, r3, y }, rows[1]);
		// P and R1 are shared with row 0, B and R3 with row 1.
		Assert.assertArrayEquals(new BOMNode[] { new Indicator(0), new Indicator(0), new Indicator(1),
				new Indicator(1), z }, rows[2]);
	}
}
