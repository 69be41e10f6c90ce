/*
 * Tests the report views through one frame shared by the whole class, which `setUpClass` creates
 * on the event thread and connects to a `TestServer.planned()` service. The tests open every
 * report from the fifth menu and run searches with a given from date. They also pick a date in the
 * calendar popup, save a pivot to an `.xls` file that Apache POI reads back, query an inventory
 * report straight from the service, and filter the report tree. Because the frame is shared, state
 * left by one test can affect later ones.
 */
package com.telnorio.client.gui.report;

import static com.telnorio.client.TestUi.*;

import com.telnorio.client.TestServer;
import com.telnorio.client.gui.ClientFrame;
import com.telnorio.client.gui.ViewEvent;
import com.telnorio.client.gui.tool.ReportOrg;
import com.telnorio.swing.JCalendar;
import com.telnorio.swing.i18n.LanguageTranslator;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The reports from the client's frame against the planned test server: Report menu, search, date
 * check, Excel export and the report tree.
 */
public class ReportsTest {
	/**
	 * One frame for every test, created in `setUpClass` and disposed in `tearDownClass`.
	 */
	static ClientFrame frame;

	/**
	 * JUnit creates a new folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void setUpClass() throws Exception {
		Object service = TestServer.planned();
		SwingUtilities.invokeAndWait(() -> {
			frame = new ClientFrame();
			frame.colleagueChanged(null, ViewEvent.SERVER_CONN, service);
		});
	}

	@AfterClass
	public static void tearDownClass() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	public void reportMenuOpensEveryReportAndItsSearchShowsRows() throws Exception {
		// These are class names without the `Report` suffix, which the loop adds along with
		// `AbstractReport`'s package to look up each view.
		String[] reports = { "Delivery", "DemandFulfillment", "DemandInfo", "ItemStatus", "MRP", "OrderPegging",
				"OrderTracking", "OrignDestination", "ProductionPlan", "ReplenishmentPerDay", "Replenishment",
				"ResourceSchedule", "ResourceUtilization", "StockStatus", "StockTrace", "StockUsage", "Transport", "WIPUsage" };
		SwingUtilities.invokeAndWait(() -> {
			// Menu index 4 is the fifth menu. Each of its components is a submenu, and all their
			// items are clicked so that every report is open before the lookups.
			for (Component group : frame.getJMenuBar().getMenu(4).getMenuComponents())
				for (Component item : ((JMenu) group).getMenuComponents())
					((JMenuItem) item).doClick();
		});
		for (String name : reports) {
			AbstractReport report = (AbstractReport) frame.getView(AbstractReport.class.getPackage().getName() + "." + name + "Report");
			// A search must give the pivot at least one row header and enable the Excel button.
			SwingUtilities.invokeAndWait(report.searchBT::doClick);
			Assert.assertTrue(name, report.pivotTablePane.getRowHeaderTable().getRowCount() > 0);
			Assert.assertTrue(name, report.saveExcelBT.isEnabled());
		}
	}

	@Test
	public void calendarPicksTheDateAndAMalformedDateShowsItsMessage() throws Exception {
		AbstractReport report = search(TransportReport.class.getName(), "2027/03/01 00:00");
		SwingUtilities.invokeAndWait(() -> {
			// The report's first button opens a calendar; every window is searched for calendars
			// and the day button labelled 10 is clicked, which sets the from date.
			find(report, JButton.class).get(0).doClick();
			for (Window window : Window.getWindows())
				for (JCalendar calendar : find(window, JCalendar.class))
					for (JButton day : find(calendar, JButton.class))
						if (day.getText().equals("10"))
							day.doClick();
			report.searchBT.doClick();
		});
		// Only the day changes; the rest of the from date stays as searched.
		Assert.assertEquals("2027/03/10 00:00", report.getFromDate());
		// Kept to check that a search with a malformed date leaves the same pivot pane in place.
		Object pane = report.pivotTablePane;
		Assert.assertEquals(240.0, report.pivotTablePane.getDataTable().getValueAt(0, 0));
		// A date in the wrong form must keep the old pane and show the translated `Error.Date`
		// message in a label of the frame.
		search(TransportReport.class.getName(), "2027-03-10");
		Assert.assertSame(pane, report.pivotTablePane);
		String text = LanguageTranslator.getInstance().getString("Error.Date");
		Assert.assertTrue(find(frame, JLabel.class).stream().anyMatch(l -> text.equals(l.getText())));
	}

	@Test
	public void saveToExcelWritesThePivotIntoAnXlsFile() throws Exception {
		AbstractReport report = search(TransportReport.class.getName(), "2027/03/10 00:00");
		File file = new File(folder.getRoot(), "transport");
		// picks the .xls filter and a name without a suffix in the save chooser, then saves
		Timer timer = new Timer(100, e -> {
			for (Window window : Window.getWindows())
				for (JFileChooser chooser : find(window, JFileChooser.class)) {
					chooser.setFileFilter(chooser.getChoosableFileFilters()[1]);
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				}
		});
		timer.start();
		SwingUtilities.invokeAndWait(report.saveExcelBT::doClick);
		timer.stop();
		// The save is expected to add the `.xls` suffix to the chosen name.
		HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file.getPath() + ".xls"));
		// The sheet is looked up by the report's title; cells 1 and 5 of row 2 carry the checked
		// values.
		HSSFSheet sheet = workbook.getSheet(report.getTitle());
		Assert.assertEquals("ST_PLNT1", sheet.getRow(2).getCell(1).getStringCellValue());
		Assert.assertEquals(240, sheet.getRow(2).getCell(5).getNumericCellValue(), 0);
		workbook.close();
	}

	@Test
	public void inventoryStatusCarriesTheStockFromBeforeTheRange() throws Exception {
		// Queried through the service directly, without the frame.
		Vector<Object> first = TestServer.planned()
				.getInventoryStatusReport("FG_DC1_CHAIR_C100", "2027/03/10 00:00", "2027/03/29 00:00").getData().get(0);
		// Initial and Available
		Assert.assertEquals(40.0, first.get(4));
		Assert.assertEquals(40.0, first.get(5));
	}

	@Test
	public void reportTreeFiltersAndOpensLeavesButNotGroups() throws Exception {
		JTree tree = find(frame.getView(ReportOrg.class.getCanonicalName()), JTree.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// A double click and a popup-trigger release on row 0 are expected to open nothing;
			// the filter text then narrows the tree.
			click(tree, 0, MouseEvent.MOUSE_CLICKED, 2, false);
			click(tree, 0, MouseEvent.MOUSE_RELEASED, 1, true);
			find(frame.getView(ReportOrg.class.getCanonicalName()), JTextField.class).get(0).setText("stock");
		});
		// With the filter set, the root keeps one child with three children, and row 2 is expected
		// to be the stock usage leaf that the double click opens.
		Object inventory = tree.getModel().getChild(tree.getModel().getRoot(), 0);
		Assert.assertEquals(1, tree.getModel().getChildCount(tree.getModel().getRoot()));
		Assert.assertEquals(3, tree.getModel().getChildCount(inventory));
		SwingUtilities.invokeAndWait(() -> click(tree, 2, MouseEvent.MOUSE_CLICKED, 2, false));
		Assert.assertTrue(frame.hasView(StockUsageReport.class));
	}

	/**
	 * The from date is set before the search button is clicked, all in one event-thread call, and
	 * the shown view is returned.
	 */
	static AbstractReport search(String report, String from) throws Exception {
		AbstractReport[] view = new AbstractReport[1];
		SwingUtilities.invokeAndWait(() -> {
			view[0] = (AbstractReport) frame.showView(report);
			view[0].setFromDate(from);
			view[0].searchBT.doClick();
		});
		return view[0];
	}

	/**
	 * Selects the row first, then dispatches the event 5 pixels inside its bounds, so listeners
	 * find that row at the event's point; `getRowBounds` gives null for a row that is not shown.
	 */
	static void click(JTree tree, int row, int id, int clicks, boolean popup) {
		tree.setSelectionRow(row);
		Rectangle bounds = tree.getRowBounds(row);
		tree.dispatchEvent(new MouseEvent(tree, id, 0, 0, bounds.x + 5, bounds.y + 5, clicks, popup));
	}
}
