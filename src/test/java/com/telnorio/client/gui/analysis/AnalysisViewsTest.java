/*
 * Opens the analysis views from the frame's menu at index 3, each on a fresh frame given the
 * shared planned service, and checks their tables against what the service returns. The Gantt
 * tests also drive the display-settings dialog, zooming and moving an activity between buckets and
 * resources. Other tests call the service directly for a resource without a stage, a right move
 * with no free capacity, and planning one zone before the whole horizon. Tests that change the
 * plan rerun the shipped backward script in finally, so later tests start from the same plan.
 */
package com.telnorio.client.gui.analysis;

import static com.telnorio.client.TestUi.*;

import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.QuickFilterPane;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.swing.JideTabbedPane;
import com.telnorio.client.TestServer;
import com.telnorio.client.gui.ClientFrame;
import com.telnorio.client.gui.ViewEvent;
import com.telnorio.client.gui.dialog.DisplaySettingDialog;
import com.telnorio.model.DefaultResource;
import com.telnorio.model.ModelListType;
import com.telnorio.model.bean.ProductionOrderBean;
import com.telnorio.server.RMIService;
import com.telnorio.server.rmi.data.CapacityData;
import com.telnorio.server.rmi.data.GanttActivityData;
import com.telnorio.server.rmi.data.GanttChartData;
import com.telnorio.swing.AbstractView;
import com.telnorio.util.ModelList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;

import org.jgraph.graph.GraphConstants;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The analysis views from the client's Analysis menu against the planned test server.
 */
public class AnalysisViewsTest {
	/**
	 * The four plant 1 resources that activity() loads chart data for.
	 */
	static final Set<String> PLANT1 = new TreeSet<String>(Arrays.asList("RES_P1_ASSY1", "RES_P1_ASSY2", "RES_P1_OVEN", "RES_P1_SAW"));
	static RMIService service;
	ClientFrame frame;

	@BeforeClass
	public static void setUpClass() throws Exception {
		service = TestServer.planned();
	}

	@Before
	public void setUp() throws Exception {
		// Builds the frame and gives it the service on the event thread before each test.
		edt(() -> {
			frame = new ClientFrame();
			frame.colleagueChanged(null, ViewEvent.SERVER_CONN, service);
		});
	}

	@After
	public void tearDown() throws Exception {
		edt(frame::dispose);
	}

	@Test
	public void kpiViewListsThePlansKpisUnderTheirCategory() throws Exception {
		PropertyTable table = find(open(KPIView.class, 0), PropertyTable.class).get(0);
		Map<String, Object> kpi = service.getKPI();
		// One extra row for the category heading in row 0. Row 1's value must equal the service's
		// KPI named in its first column.
		Assert.assertEquals(kpi.size() + 1, table.getRowCount());
		Assert.assertEquals("Key Performance Indicator", table.getValueAt(0, 0));
		Assert.assertEquals(kpi.get(table.getValueAt(1, 0)), table.getValueAt(1, 1));
	}

	@Test
	public void problemViewFiltersAndOpensTrackingAndResource() throws Exception {
		AbstractView view = open(ProblemView.class, 1);
		JTable table = find(view, SortableTable.class).get(0);
		// Unfiltered, the table has one row per problem detail from the service.
		Assert.assertEquals(service.getProblem().getDetail().size(), table.getRowCount());
		edt(() -> {
			// Restricting the quick filter to production orders and typing "chair" leaves one row,
			// the chair order in column 1.
			find(find(view, QuickFilterPane.class).get(0), JList.class).get(0).setSelectedValue("Production Order", false);
			find(view, JTextField.class).get(0).setText("chair");
		});
		Assert.assertEquals(1, table.getRowCount());
		Assert.assertEquals("PO_0_FG_DC1_CHAIR_C100", table.getValueAt(0, 1));
		// The trace item opens order tracking, whose second sortable table starts with the same
		// production order.
		popup(table, "Analysis.Trace.Title");
		JTable po = find(frame.getView(OrderTrackingView.class.getCanonicalName()), SortableTable.class).get(1);
		Assert.assertEquals("PO_0_FG_DC1_CHAIR_C100", po.getValueAt(0, 0));
		// The tracking view came to the front, so the problem view is shown again before its
		// table's popup is opened.
		edt(() -> frame.getView(ProblemView.class.getCanonicalName()).makeVisible());
		popup(table, "RootCause");
		// Root cause opens the resource view with RES_P2_ASSY in its search field.
		Assert.assertEquals("RES_P2_ASSY", find(frame.getView(ResourceView.class.getCanonicalName()), JTextField.class).get(0).getText());
	}

	@Test
	public void inventoryViewShowsSixRowsAndRejectsAnUnknownItem() throws Exception {
		AbstractView view = open(InventoryView.class, 3);
		search(view, "FG_DC1_CHAIR_C100");
		JTable table = find(view, JTable.class).get(0);
		// For this item the chart table has six rows and one column per identifier in the
		// service's chart data.
		Assert.assertEquals(6, table.getRowCount());
		Assert.assertEquals(service.getInventoryChartData("FG_DC1_CHAIR_C100").getColumnIdentifiers().size(), table.getColumnCount());
		// An unknown item leaves a one-column table, clears the search field and names the item in
		// the status bar's first label.
		search(view, "NO_ITEM");
		Assert.assertEquals(1, find(view, JTable.class).get(0).getColumnCount());
		Assert.assertEquals("", find(view, JTextField.class).get(0).getText());
		Assert.assertEquals("'NO_ITEM' " + text("Error.Item.NotFound"), find(find(frame, ProgressStatusBarItem.class).get(0), JLabel.class).get(0).getText());
	}

	@Test
	public void resourceViewSplitsASimultaneousResourceIntoMemberTabs() throws Exception {
		AbstractView view = open(ResourceView.class, 2);
		// SR_P1_ASSY gives three rows and an enabled detail button (button 1). Clicking it splits
		// the resource into tabs, the second titled RES_P1_ASSY2. RES_P2_CNC then disables the
		// button.
		search(view, "SR_P1_ASSY");
		JButton detail = find(view, JButton.class).get(1);
		Assert.assertEquals(3, find(view, JTable.class).get(0).getRowCount());
		Assert.assertTrue(detail.isEnabled());
		edt(detail::doClick);
		JideTabbedPane tabs = find(view, JideTabbedPane.class).get(0);
		Assert.assertEquals(2, tabs.getTabCount());
		Assert.assertEquals("RES_P1_ASSY2", tabs.getTitleAt(1));
		search(view, "RES_P2_CNC");
		Assert.assertFalse(detail.isEnabled());
	}

	@Test
	public void materialConsumptionViewFollowsPatternAndLimit() throws Exception {
		AbstractView view = open(MaterialConsumptionView.class, 4);
		// Five rows before any search. With combo index 0 chosen, the wildcard search "RM_S*"
		// leaves two rows, RM_SCREW first.
		Assert.assertEquals(5, find(view, JTable.class).get(0).getRowCount());
		edt(() -> find(view, JComboBox.class).get(0).setSelectedIndex(0));
		search(view, "RM_S*");
		JTable table = find(view, JTable.class).get(0);
		Assert.assertEquals(2, table.getRowCount());
		Assert.assertEquals("RM_SCREW", table.getValueAt(0, 1));
	}

	@Test
	public void orderTrackingGoesFromSalesOrderToTrackingTree() throws Exception {
		// Opens order tracking through a TRACING_VIEW event that searches sales order SO_1001, not
		// through the menu.
		edt(() -> frame.colleagueChanged(null, ViewEvent.TRACING_VIEW, OrderTrackingView.SEARCH_SO, "SO_1001"));
		AbstractView view = frame.getView(OrderTrackingView.class.getCanonicalName());
		JTable so = find(view, SortableTable.class).get(0);
		// Clicks whichever of the first two rows has SP_C100 in column 2.
		click(so, "SP_C100".equals(so.getValueAt(0, 2)) ? 0 : 1);
		JTable po = find(view, SortableTable.class).get(1);
		Assert.assertEquals(text("Date.Planned"), po.getColumnName(3));
		// Order ids count up with each plan run.
		Assert.assertTrue(((String) po.getValueAt(0, 0)).matches("PO_\\d+_FG_DC1_CHAIR_C100"));
		click(po, 0);
		TreeTable tree = find(view, TreeTable.class).get(0);
		Assert.assertEquals("FG_DC1_CHAIR_C100", tree.getValueAt(0, 0));
		// More than two rows means the tracking tree lists entries below the product.
		Assert.assertTrue(tree.getRowCount() > 2);
	}

	@Test
	public void ganttShowsChosenResourcesAndReplansAnActivity() throws Exception {
		GanttChartView view = open(GanttChartView.class, 6);
		view.clearRegistry();
		Window dialog = opened(DisplaySettingDialog.class, () -> tip(view, "Gantt.Property").doClick());
		edt(() -> {
			JTree tree = find(dialog, JTree.class).get(0);
			Rectangle r = tree.getRowBounds(0);
			// A button-1 press 5 pixels inside row 0's bounds selects the tree's first node before
			// the two settings tables are edited.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, 1));
			set(find(dialog, JTable.class).get(0), "RES_P1_OVEN", "0");
			set(find(dialog, JTable.class).get(1), "FG_DC1_CHAIR_C100", Color.RED);
			for (JButton button : find(dialog, JButton.class))
				if (text("OK").equals(button.getText()))
					button.doClick();
		});
		JTable resources = find(view, JTable.class).get(0);
		// After OK the resource table shows four rows with RES_P1_OVEN first.
		Assert.assertEquals(4, resources.getRowCount());
		Assert.assertEquals("RES_P1_OVEN", resources.getValueAt(0, 0));
		GanttChart chart = find(view, GanttChart.class).get(0);
		edt(() -> {
			find(view, JTextField.class).get(0).setText("FG_DC1_CHAIR_C100");
			tip(view, "Search").doClick();
			tip(view, "Gantt.ZoomIn.Vertical").doClick();
			// Sends the time scale the action command for one day per unit.
			find(view, GanttTimeScale.class).get(0).actionPerformed(new ActionEvent(this, 0, "1 " + text("Date.Day")));
		});
		List<GanttActivityCell> cells = chart.searchActivityCell(GanttChart.SearchType.PRODUCT_TYPE, "FG_DC1_CHAIR_C100");
		// The product's cells are painted in the red chosen in the dialog, darkened twice.
		Assert.assertEquals(Color.RED.darker().darker(), GraphConstants.getBackground(cells.get(0).getAttributes()));
		// After the vertical zoom and the one-day scale, both the row height and the x-axis unit
		// are 100.
		Assert.assertEquals(100, resources.getRowHeight());
		Assert.assertEquals(100, chart.getXAxisUnit());
		try {
			String id = activity(null).getId();
			List<JButton> move = new ArrayList<JButton>();
			// The move buttons are those without a tooltip beside the change-resource button. From
			// the asserted start buckets, move.get(1) shifts the activity to bucket 8 and
			// move.get(0) back to 7.
			for (Component c : tip(view, "Gantt.ChangeResource").getParent().getComponents())
				if (c instanceof JButton && ((JButton) c).getToolTipText() == null)
					move.add((JButton) c);
			// Selects the cell whose data has this id among the chart's roots before each change.
			select(chart, id);
			edt(move.get(1)::doClick);
			Assert.assertEquals(8, activity(null).getStartBucketIndex());
			select(chart, id);
			edt(move.get(0)::doClick);
			Assert.assertEquals(7, activity(null).getStartBucketIndex());
			select(chart, id);
			edt(() -> {
				find(view, JComboBox.class).get(1).setSelectedItem("RES_P1_ASSY2");
				tip(view, "Gantt.ChangeResource").doClick();
			});
			// Found by id, since after the change the activity no longer sits on RES_P1_ASSY1.
			Assert.assertEquals("RES_P1_ASSY2", activity(id).getResourceId());
		} finally {
			service.runPlanStript("Sample5_LPST_SafetyStock.py");
		}
	}

	@Test
	public void ganttZoomsInBeforeAnyData() throws Exception {
		// Starts the view with no stored preferences; the vertical zoom must still set the y-axis
		// unit to 100.
		Preferences.userNodeForPackage(GanttChartView.class).clear();
		GanttChartView view = open(GanttChartView.class, 6);
		edt(tip(view, "Gantt.ZoomIn.Vertical")::doClick);
		Assert.assertEquals(100, find(view, GanttChart.class).get(0).getYAxisUnit());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void ganttFailsOnAResourceWithoutStage() throws Exception {
		ModelList<DefaultResource> resources = (ModelList<DefaultResource>) TestServer.manager.getModelList(ModelListType.RESOURCE);
		// Adds a resource with a null stage straight to the server's model list, borrowing
		// RES_P1_SAW's planned calendar.
		resources.addModel(new DefaultResource("RES_NO_STAGE", null, resources.getModel("RES_P1_SAW").getPlannedCalendar()));
		Set<String> ids = new TreeSet<String>(Arrays.asList("RES_NO_STAGE", "RES_P1_SAW"));
		try {
			try {
				// Asking for both resources must throw rather than return a chart for RES_P1_SAW
				// alone.
				service.getGanttChartData(ids, false);
				Assert.fail("partial chart returned");
			} catch (IllegalStateException expected) {
			}
			Preferences.userNodeForPackage(GanttChartView.class).clear();
			GanttChartView view = open(GanttChartView.class, 6);
			edt(() -> {
				// The view, given both ids, must report Error.Data.Load in the status bar.
				view.saveResourceIdsReg(ids);
				view.updateView();
			});
			Assert.assertEquals(text("Error.Data.Load"), find(find(frame, ProgressStatusBarItem.class).get(0), JLabel.class).get(0).getText());
		} finally {
			// Removing the resource and clearing preferences keeps later tests from seeing it.
			resources.remove("RES_NO_STAGE");
			Preferences.userNodeForPackage(GanttChartView.class).clear();
		}
	}

	@Test
	public void rightMoveWithoutRoomKeepsTheActivityPlanned() throws Exception {
		Set<String> saw = Collections.singleton("RES_P1_SAW");
		GanttActivityData act = service.getGanttChartData(saw, false).getActivityDataList("RES_P1_SAW").get(0);
		CapacityData none = new CapacityData();
		none.setResourceId("RES_P1_SAW");
		Map<Integer, double[]> zero = new HashMap<Integer, double[]>();
		// Zero capacity from the activity's start bucket through one past its end, e.g. buckets 7
		// to 10 for an activity on 7 to 9, so a one-bucket right move finds no room.
		for (int i = act.getStartBucketIndex(); i <= act.getEndBucketIndex() + 1; i++)
			zero.put(i, new double[2]);
		none.setModifiedData(zero);
		try {
			service.setResourceCapacityData(none);
			service.activityMoveRight(act.getId(), 1);
			GanttActivityData after = service.getGanttChartData(saw, false).getActivityDataList("RES_P1_SAW").get(0);
			Assert.assertEquals(act.getId(), after.getId());
			// The move is refused: the same activity keeps its start bucket.
			Assert.assertEquals(act.getStartBucketIndex(), after.getStartBucketIndex());
		} finally {
			service.runPlanStript("Sample5_LPST_SafetyStock.py");
		}
	}

	@Test
	public void wholeHorizonRunAfterAZoneRunPlansTheOtherZones() throws Exception {
		try {
			// Runs the backward plan one processor at a time. Zone 0 must plan some orders, and a
			// following run with -1 must plan more.
			run("PLAN_INITIALIZER");
			run("WIP_SORTER", "START_DATE", "PRIORITY");
			run("WIP_PROJECTOR");
			run("SALESORDER_SORTER", "DUE_DATE", "QUANTITY");
			run("INVENTORY_NETTER", "SO");
			run("ORDER_CONVERTER", 0);
			run("PRODUCTIONORDER_SORTER", "DUE_DATE", "QUANTITY");
			int zone = run("BACKWARD_PLANNER", 0);
			Assert.assertTrue(zone > 0 && run("BACKWARD_PLANNER", -1) > zone);
		} finally {
			service.runPlanStript("Sample5_LPST_SafetyStock.py");
		}
	}

	/** Runs the processor, confirms, and gives the number of planned production orders. */
	static int run(String type, Object... options) throws Exception {
		// Type and options travel as a two-element list, the options as one array; a null result
		// is required.
		Assert.assertNull(service.processPlan(new ArrayList<Object>(Arrays.asList(type, options))));
		service.processPlan(new ArrayList<Object>(Arrays.asList("PLAN_CONFIRMER", new Object[0])));
		int planned = 0;
		for (ProductionOrderBean order : service.getProductionOrderBeans("*"))
			planned += order.getPlannedQty() > 0 ? 1 : 0;
		return planned;
	}

	/** PO_1's activity on the plant 1 assembly lines, or the activity of that id. */
	static GanttActivityData activity(String id) throws Exception {
		GanttChartData data = service.getGanttChartData(PLANT1, false);
		for (String resource : data.getResourceIDs())
			for (GanttActivityData act : data.getActivityDataList(resource))
				if (id != null ? id.equals(act.getId()) : act.getProductionOrderId().matches("PO_\\d+_FG_DC1_CHAIR_C100") && "RES_P1_ASSY1".equals(resource))
					return act;
		return null;
	}

	static void select(GanttChart chart, String id) throws Exception {
		edt(() -> {
			for (Object cell : chart.getRoots())
				if (cell instanceof GanttActivityCell && ((GanttActivityCell) cell).getData().getId().equals(id))
					chart.setSelectionCell(cell);
		});
	}

	<T extends AbstractView> T open(Class<T> type, int item) throws Exception {
		// Menu 3 holds the analysis views; the item index picks the view.
		edt(frame.getJMenuBar().getMenu(3).getItem(item)::doClick);
		return type.cast(frame.getView(type.getCanonicalName()));
	}

	static void search(AbstractView view, String code) throws Exception {
		edt(() -> {
			find(view, JTextField.class).get(0).setText(code);
			// The first text field and the first button are the view's search pair.
			find(view, JButton.class).get(0).doClick();
		});
	}

	static void set(JTable table, String id, Object value) {
		// Writes the value into column 1 of every row whose column 0 equals the id.
		for (int row = 0; row < table.getRowCount(); row++)
			if (id.equals(table.getValueAt(row, 0)))
				table.setValueAt(value, row, 1);
	}

	static void click(JTable table, int row) throws Exception {
		edt(() -> {
			table.setRowSelectionInterval(row, row);
			// A single click at (5, 5) on the selected row.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		});
	}

	/** Opens the table's popup on its first row, once the table shows, and clicks the item. */
	void popup(JTable table, String key) throws Exception {
		// A popup can only be shown on a showing component, so the frame is revalidated for up to
		// about five seconds until the table shows.
		for (int i = 0; i < 50 && !table.isShowing(); i++, Thread.sleep(100))
			edt(frame::validate);
		edt(() -> {
			// A button-3 release marked as popup trigger opens the menu. The menu is the first
			// element of the selected path, which is cleared to close it before the item is
			// clicked.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true, 3));
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			MenuSelectionManager.defaultManager().clearSelectedPath();
			for (JMenuItem item : find(menu, JMenuItem.class))
				if (text(key).equals(item.getText()))
					item.doClick();
		});
	}

	/**
	 * Finds a button by its translated tooltip, or null if none matches.
	 */
	static JButton tip(Container container, String key) {
		for (JButton button : find(container, JButton.class))
			if (text(key).equals(button.getToolTipText()))
				return button;
		return null;
	}
}
