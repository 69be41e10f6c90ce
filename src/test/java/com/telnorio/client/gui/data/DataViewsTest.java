/*
 * Drives the client's frame on the event thread against a `TestServer.planned()` service, opening
 * the master-data views through the second menu of the menu bar and checking their grids. Each
 * test gets a new frame, connected by `colleagueChanged` with `SERVER_CONN`, and disposes it
 * afterwards. The first test walks every menu item in order and matches item i to view class i.
 * The second works the customer grid's control panel: a wildcard search, column locking with
 * merged cells, and copying rows to the system clipboard.
 */
package com.telnorio.client.gui.data;

import static com.telnorio.client.TestUi.*;

import com.telnorio.client.TestServer;
import com.telnorio.client.gui.ClientFrame;
import com.telnorio.client.gui.ViewEvent;
import com.telnorio.server.RMIService;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.table.GridTable;

import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The master-data views from the client's Data menu against the planned test server.
 */
public class DataViewsTest {
	/**
	 * Created and disposed on the event thread around each test; the test thread reads it only
	 * after `invokeAndWait` has returned.
	 */
	ClientFrame frame;

	@Before
	public void setUp() throws Exception {
		RMIService service = TestServer.planned();
		// Building the frame and connecting it both touch Swing components, so they run on the
		// event thread, and `invokeAndWait` holds `setUp` until the frame is connected.
		SwingUtilities.invokeAndWait(() -> {
			frame = new ClientFrame();
			frame.colleagueChanged(null, ViewEvent.SERVER_CONN, service);
		});
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	public void dataMenuOpensTheViewsWithRowsTranslatedHeadersAndGroups() throws Exception {
		// The order must match the menu: item i is clicked and its view is looked up by the class
		// at index i, so reordering either side fails the title check.
		Class<?>[] views = { CustomerDataView.class, ItemDataView.class, SalesOrderDataView.class, RoutingDataView.class,
				ResourceDataView.class, WIPDataView.class, StockDataView.class, AlternateResourceDataView.class,
				AlternateRoutingDataView.class, SalesOrgDataView.class, SalesProductDataView.class,
				ProductionProductDataView.class, PlanHorizonDataView.class, HolidayDataView.class };
		JMenu menu = frame.getJMenuBar().getMenu(1);
		// A menu item that is added or removed without changing the array fails here, before any
		// view opens.
		Assert.assertEquals(views.length, menu.getItemCount());
		for (int i = 0; i < views.length; i++) {
			SwingUtilities.invokeAndWait(menu.getItem(i)::doClick);
			// The frame keys its views by the view class's canonical name.
			AbstractView view = frame.getView(views[i].getCanonicalName());
			Assert.assertEquals(menu.getItem(i).getText(), view.getTitle());
			GridTable table = find(view, GridTable.class).get(0);
			Assert.assertFalse(views[i].getName(), table.getAllData().isEmpty());
			// the search combo holds the headers as set: a key missing from the pack gives null
			JComboBox<?> search = find(view, JComboBox.class).get(0);
			// The search combo has one entry per grid column.
			Assert.assertEquals(table.getColumnCount(), search.getItemCount());
			for (int c = 0; c < search.getItemCount(); c++)
				Assert.assertNotNull(views[i].getName() + " " + c, search.getItemAt(c));
			// A non-empty `m_cells` list means the grid has merged cells; it is expected for every
			// view except the sales order, WIP and stock views.
			boolean grouped = !table.getTable().m_cells.isEmpty();
			Assert.assertEquals(views[i].getName(), views[i] != SalesOrderDataView.class && views[i] != WIPDataView.class
					&& views[i] != StockDataView.class, grouped);
		}
	}

	@Test
	public void gridControlsSearchLockMergeAndCopy() throws Exception {
		// Item 0 of the second menu opens the customer view.
		SwingUtilities.invokeAndWait(frame.getJMenuBar().getMenu(1).getItem(0)::doClick);
		GridTable table = find(frame.getView(CustomerDataView.class.getCanonicalName()), GridTable.class).get(0);
		List<JComboBox> combos = find(table, JComboBox.class);
		// Only buttons that share a parent with the first combo are kept, so other buttons in the
		// grid do not shift the indexes used below.
		List<JButton> buttons = new ArrayList<JButton>();
		// the control panel's own buttons: search, select all, print
		for (JButton button : find(table, JButton.class))
			if (button.getParent() == combos.get(0).getParent())
				buttons.add(button);
		SwingUtilities.invokeAndWait(() -> {
			// Searches column 1 with a pattern ending in `*`, and the test expects exactly one row
			// to match it.
			combos.get(0).setSelectedIndex(1);
			find(table, JTextField.class).get(0).setText("CU_S*");
			buttons.get(0).doClick();
		});
		Assert.assertEquals(1, table.getTable().getRowCount());
		// the merged cells are rebuilt for the rows the search leaves
		for (Insets cell : table.getTable().m_cells)
			Assert.assertEquals(0, cell.bottom);
		SwingUtilities.invokeAndWait(() -> {
			// The second and third combos are set before the second panel button is clicked; the
			// test then expects two locked columns, the last merged cell's right edge at 2, and
			// the rows on the clipboard.
			combos.get(1).setSelectedIndex(2);
			combos.get(2).setSelectedIndex(3);
			buttons.get(1).doClick();
		});
		Assert.assertEquals(2, table.getTable().getLockedColumns());
		Assert.assertEquals(2, last(table.getTable().m_cells).right);
		// Reads the system clipboard directly, so the test needs one; the text is a translated
		// header line, then one line per row, with cells separated by tabs and each line ending in
		// a newline.
		String clip = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		Assert.assertEquals(text("CD.CustomerGroup") + "\t" + text("CD.Customer") + "\t" + text("Priority") + "\t"
				+ text("Description") + "\nCG_PROJECT\tCU_SCHOOLS\t3\tCounty schools\n", clip);
	}

	/**
	 * On an empty list the index is -1 and `get` throws `IndexOutOfBoundsException`.
	 */
	static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}
}
