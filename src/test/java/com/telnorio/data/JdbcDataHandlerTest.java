/*
 * Runs JdbcDataHandler against in-memory H2 databases, one per test under its own name. Each is
 * filled at first connection from the shipped schema and data scripts. Each test opens the handler
 * first and then, where it inspects tables, a second plain connection to the same database name.
 * That connection sees the handler's data and is closed before the handler is released in finally.
 * The tests cover saving plan results after a scripted plan, rollback of a failed batch, reading
 * master data equal to the XML handler's and the parameter order of updates.
 */
package com.telnorio.data;

import com.telnorio.model.ModelListsManager;
import com.telnorio.model.Version;
import com.telnorio.processor.ProcessorLocator;
import com.telnorio.servicer.DefaultServicer;
import com.telnorio.util.Application;
import com.telnorio.util.TimeStamp;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.junit.Assert;
import org.junit.Test;

/**
 * JdbcDataHandler on an in-memory H2 database made from the shipped configs/schema.sql and
 * configs/data.sql, with the shipped configs/database_queries.xml.
 */
public class JdbcDataHandlerTest {

	/**
	 * The backslash before the inner semicolon keeps H2 from reading it as a URL setting
	 * separator, so both RUNSCRIPT commands run as one INIT.
	 */
	private static final String INIT = ";INIT=RUNSCRIPT FROM '~/configs/schema.sql'\\;RUNSCRIPT FROM '~/configs/data.sql'";

	private JdbcDataHandler open(String db) throws Exception {
		// The database name makes each test's database separate; INIT runs when the handler's
		// connection creates the database.
		String xml = "<DATA_HANDLER><DRIVER>org.h2.Driver</DRIVER><URL>jdbc:h2:mem:" + db + INIT
				+ "</URL><RDBMS_TYPE>ACCESS</RDBMS_TYPE></DATA_HANDLER>";
		JdbcDataHandler handler = new JdbcDataHandler();
		handler.setName("DB");
		handler.configure(new DefaultConfigurationBuilder().build(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
		handler.initialize();
		return handler;
	}

	@Test
	public void testPlanResultIsSaved() throws Exception {
		JdbcDataHandler handler = open("save");
		// No INIT here: the database already exists under this name, so this connection sees the
		// handler's tables.
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:save");
		try {
			// The same handler serves as both master and result source, so the plan is loaded from
			// and saved to this database.
			ModelListsManager manager = new ModelListsManager("DB_MANAGER", handler, handler);
			ProcessorLocator locator = new ProcessorLocator();
			locator.initialize();
			DefaultServicer servicer = new DefaultServicer();
			servicer.setName("PLANNER");
			servicer.setProcessorLocator(locator);
			servicer.setModelListsManager(manager);
			// The name, locator and manager are set before initialize, and loadAll runs before the
			// script so the plan has data.
			servicer.initialize();
			manager.loadAll();
			servicer.runScript(Application.SCRIPT + "Sample5_LPST_SafetyStock.py");
			manager.saveAll(Version.getDateVersion());

			// REPLENISHMENT_PLAN covers the WIP activities, which have no production order.
			String[] tables = { "VERSIONS", "ROUTE_ACTIVITIES", "INVENTORY_ACTIVITIES", "RESOURCE_CAPACITY_USAGES",
					"PRODUCTIONORDER_PLAN", "SALESORDER_PLAN", "PRODUCTIONORDER_PEGGING_PLAN", "PRODUCTION_PLAN",
					"PLAN_PROBLEM", "REPLENISHMENT_PLAN", "STOCK_PLAN" };
			for (String table : tables) {
				// Each listed result table must hold at least one row after the save.
				ResultSet rs = connection.createStatement().executeQuery("SELECT COUNT(*) FROM " + table);
				rs.next();
				Assert.assertTrue(table, rs.getInt(1) > 0);
			}
		} finally {
			connection.close();
			handler.release();
		}
	}

	@Test
	public void testFailedWriteIsRolledBackAndReported() throws Exception {
		JdbcDataHandler handler = open("fail");
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:fail");
		try {
			List<Object[]> rows = new ArrayList<Object[]>();
			rows.add(new Object[] { "V1", new TimeStamp("2027/03/01 00:00"), 1, 0, 0, "", null, null, "" });
			// The second row carries text where the first row has a TimeStamp, so the batch write
			// must fail.
			rows.add(new Object[] { "V2", "not a date", 1, 0, 1, "", null, null, "" });
			try {
				handler.write("VERSIONS", rows);
				Assert.fail("no SQLException");
			} catch (SQLException expected) {
			}
			ResultSet rs = connection.createStatement().executeQuery("SELECT COUNT(*) FROM VERSIONS");
			rs.next();
			// No rows remain, so the valid first row was rolled back along with the failing one.
			Assert.assertEquals(0, rs.getInt(1));

			ModelListsManager manager = new ModelListsManager("DB_MANAGER", handler, handler);
			manager.loadAll();
			// With the table dropped under it, saveAll must report the failure by returning false.
			connection.createStatement().execute("DROP TABLE VERSIONS");
			Assert.assertFalse(manager.saveAll(Version.getDateVersion()));
		} finally {
			connection.close();
			handler.release();
		}
	}

	@Test
	public void testMasterDataAsInXmlFile() throws Exception {
		Configuration server = new DefaultConfigurationBuilder().buildFromFile(Application.CONFIG + "server.xml");
		Configuration xmlConfig = null;
		// The last XML handler in the data handler list is taken.
		for (Configuration c : server.getChild("DATA_HANDLERS").getChildren()) {
			if (XmlDataHandler.class.getName().equals(c.getAttribute("CLASS"))) {
				xmlConfig = c;
			}
		}
		XmlDataHandler xml = new XmlDataHandler();
		xml.configure(xmlConfig);
		xml.initialize();
		JdbcDataHandler handler = open("load");
		try {
			Configuration[] tables = xmlConfig.getChild("TABLES").getChildren();
			// The XML handler's configuration names 41 tables, and every one is compared.
			Assert.assertEquals(41, tables.length);
			for (Configuration table : tables) {
				List<Object[]> expected = xml.read(table.getName());
				List<Object[]> rows = handler.read(table.getName());
				Assert.assertEquals(table.getName(), expected.size(), rows.size());
				for (int i = 0; i < rows.size(); i++) {
					// Rows are compared in order with equal values and types, so both handlers
					// must return the same Java types.
					Assert.assertArrayEquals(table.getName(), expected.get(i), rows.get(i));
				}
			}
		} finally {
			handler.release();
		}
	}

	@Test
	public void testUpdateInDataServiceParameterOrder() throws Exception {
		JdbcDataHandler handler = open("update");
		try {
			List<Object[]> rows = new ArrayList<Object[]>();
			// The new values come first and the key last; here 55.0 and 350.0 are for
			// FG_DC1_CHAIR_C100, read back at row indexes 3 and 4.
			rows.add(new Object[] { 55.0, 350.0, "FG_DC1_CHAIR_C100" });
			handler.update("INVENTORIES", rows);
			rows.clear();
			// Sales order updates end with the order id, the product id and a timestamp as the
			// key. The values land in the detail table at indexes 2, 4, 6 and 8.
			rows.add(new Object[] { new TimeStamp("2027/03/11 16:00"), new TimeStamp("2027/03/13 16:00"), 250.0, 4,
					0.9, Boolean.FALSE, "SO_1001", "SP_C100", new TimeStamp("2027/03/10 16:00") });
			handler.update("SALESORDERS", rows);

			int found = 0;
			for (Object[] row : handler.read("INVENTORIES")) {
				if (row[0].equals("FG_DC1_CHAIR_C100")) {
					Assert.assertArrayEquals(new Object[] { 55.0, 350.0 }, new Object[] { row[3], row[4] });
					found++;
				}
			}
			for (Object[] row : handler.read("SALESORDER_DETAILS")) {
				if (row[0].equals("SO_1001") && row[1].equals("SP_C100")) {
					Assert.assertArrayEquals(new Object[] { 4, new TimeStamp("2027/03/11 16:00"), 250.0, false },
							new Object[] { row[2], row[4], row[6], row[8] });
					found++;
				}
			}
			// Two means each updated row was found exactly once in total.
			Assert.assertEquals(2, found);
		} finally {
			handler.release();
		}
	}
}
