/*
 * XmlRowProcessor.toList turns each element child of a node into one Object[], with one entry per
 * column in the map's iteration order. Each attribute's text is converted by its java.sql.Types
 * code. The tests show that whitespace and comments give no rows, that a missing attribute reads
 * as the type's default and that DECIMAL keeps its fraction.
 */
package com.telnorio.data;

import java.io.ByteArrayInputStream;
import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * XmlRowProcessor reads one row per element child of a list element.
 */
public class XmlRowProcessorTest {

	@Test
	public void testWhitespaceAndCommentsAreNoRows() throws Exception {
		String xml = "<DATA><STOCKS>\n  <!-- receipts -->\n  <ROW ID=\"S1\" QTY=\"2.5\"/>\n"
				+ "  <ROW ID=\"S2\" QTY=\"4\"/>\n</STOCKS></DATA>";
		Document doc = parse(xml);
		// A LinkedHashMap fixes the column order, which is the order of values in each row.
		Map<String, Integer> columns = new LinkedHashMap<>();
		columns.put("ID", Types.VARCHAR);
		columns.put("QTY", Types.DOUBLE);

		List<Object[]> rows = new XmlRowProcessor().toList(
				doc.getElementsByTagName("STOCKS").item(0), columns);

		Assert.assertEquals(2, rows.size());
		Assert.assertArrayEquals(new Object[] { "S1", 2.5D }, rows.get(0));
		Assert.assertArrayEquals(new Object[] { "S2", 4.0D }, rows.get(1));
	}

	@Test
	public void testMissingAttributeReadsAsTheTypeDefault() throws Exception {
		// The root element itself is the list, so its ROW child is the only row.
		Document doc = parse("<STOCKS><ROW ID=\"S3\"/></STOCKS>");
		Map<String, Integer> columns = new LinkedHashMap<>();
		columns.put("ID", Types.VARCHAR);
		columns.put("QTY", Types.DOUBLE);

		List<Object[]> rows = new XmlRowProcessor().toList(doc.getDocumentElement(), columns);

		// The ROW has no QTY attribute, so the DOUBLE column reads 0.0.
		Assert.assertArrayEquals(new Object[] { "S3", 0.0D }, rows.get(0));
	}

	@Test
	public void testDecimalKeepsItsFraction() throws Exception {
		Document doc = parse("<ITEMS><ROW PRICE=\"12.75\"/></ITEMS>");
		Map<String, Integer> columns = new LinkedHashMap<>();
		columns.put("PRICE", Types.DECIMAL);

		List<Object[]> rows = new XmlRowProcessor().toList(doc.getDocumentElement(), columns);

		Assert.assertEquals(12.75D, ((Number) rows.get(0)[0]).doubleValue(), 0.0D);
	}

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}
}
