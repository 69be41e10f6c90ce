/*
 * Drives the client frame's tool views and demo menu with synthetic Swing events against one
 * planned test service. Each test builds a fresh frame, connects it and loads data, then clicks or
 * right-clicks tree nodes, graph nodes and menu items. It checks which id ends up in the search
 * field of the target view. The helpers `node`, `mouse`, `doubleClick`, `popup` and `clickItem`
 * locate a tree node, fire a mouse event at its bounds and pick an item from the popup just
 * opened. Because of this, `popup` and the graph's selection call must run before `clickItem` in
 * the same event-thread task. The helper `showing` brings a view to the front first, so that trees
 * and graphs are on screen when popups open over them.
 */
package com.telnorio.client.gui.tool;

import static com.telnorio.client.TestUi.*;

import com.jidesoft.swing.JideTabbedPane;
import com.telnorio.client.TestServer;
import com.telnorio.client.gui.ClientFrame;
import com.telnorio.client.gui.ViewEvent;
import com.telnorio.client.gui.analysis.InventoryView;
import com.telnorio.client.gui.analysis.ResourceView;
import com.telnorio.client.gui.demo.AllocateCarReport;
import com.telnorio.client.gui.demo.GlobalCapacityUsageReport;
import com.telnorio.client.gui.demo.GlobalExportAllocationReport;
import com.telnorio.client.gui.demo.GlobalPlantAllocationReport;
import com.telnorio.client.gui.demo.GlobalPlantAvailProdReport;
import com.telnorio.client.gui.demo.GlobalTypeAllocationReport;
import com.telnorio.client.gui.demo.LocationCell;
import com.telnorio.client.gui.demo.MapDialog;
import com.telnorio.client.gui.dialog.ResourceCapacityDialog;
import com.telnorio.server.RMIService;
import com.telnorio.server.rmi.data.CapacityData;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.graph.Graph;
import com.telnorio.swing.table.GridTable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import lt.monarch.graph.swing.GraphPanel;
import net.infonode.docking.View;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tool views and the demo menu from the client's frame against the planned test server.
 */
public class ToolViewsTest {
	/**
	 * Created once for the class and shared by every test, so the capacity test writes its changed
	 * bucket back at the end.
	 */
	static RMIService service;
	/**
	 * A new frame per test, built in setUp and disposed in tearDown, both on the event thread.
	 */
	ClientFrame frame;

	@BeforeClass
	public static void setUpClass() throws Exception {
		service = TestServer.planned();
	}

	@Before
	public void setUp() throws Exception {
		// docking windows are not thread-safe: the frame is built and driven on the event thread
		edt(() -> {
			// The SERVER_CONN event hands the service to the frame before DATA_LOAD is sent, so
			// the load runs against that service.
			frame = new ClientFrame();
			frame.colleagueChanged(null, ViewEvent.SERVER_CONN, service);
			frame.colleagueChanged(null, ViewEvent.DATA_LOAD);
		});
	}

	@After
	public void tearDown() throws Exception {
		edt(frame::dispose);
	}

	@Test
	public void resourceTreesOpenResourceViewMembersAndCapacity() throws Exception {
		// The first tree found is used as the standard resource tree and the second as the
		// simultaneous one.
		AbstractView org = frame.getView(ResourceOrg.class.getCanonicalName());
		JTree standard = find(org, JTree.class).get(0);
		JTree simultaneous = find(org, JTree.class).get(1);
		edt(() -> doubleClick(standard, "RES_P2_CNC"));
		Assert.assertEquals("RES_P2_CNC", shownId(ResourceView.class));
		// Tab index 1 holds the simultaneous tree; it is made visible before its popup is opened.
		edt(() -> find(org, JideTabbedPane.class).get(0).setSelectedIndex(1));
		showing(simultaneous);
		// For a simultaneous resource, the popup items here are the ids of its member resources,
		// and choosing one opens that member in the resource view.
		edt(() -> popup(simultaneous, "SR_P1_ASSY", "RES_P1_ASSY2"));
		Assert.assertEquals("RES_P1_ASSY2", shownId(ResourceView.class));
		edt(() -> {
			find(org, JideTabbedPane.class).get(0).setSelectedIndex(0);
			// Back on the standard tab, the filter text TRUCK must leave exactly one child under
			// the root once the tree is showing again.
			find(org, JTextField.class).get(0).setText("TRUCK");
		});
		showing(standard);
		Assert.assertEquals(1, standard.getModel().getChildCount(standard.getModel().getRoot()));

		// base 100 over limit 50 sets both to 100 on the selected bucket; apply sends it with the flag
		CapacityData before = service.getResourceCapacityData("수송_TRUCK2");
		// Waits for the capacity dialog that the popup item opens and returns its window.
		Window dialog = opened(ResourceCapacityDialog.class, () -> popup(standard, "수송_TRUCK2", text("ResourceOrg.Popup.Capacity")));
		edt(() -> {
			// Row 1 is the second bucket; row 0 is asserted afterwards to be unchanged.
			find(dialog, JTable.class).get(0).setRowSelectionInterval(1, 1);
			find(dialog, JTextField.class).get(0).setText("100");
			find(dialog, JTextField.class).get(1).setText("50");
			button(dialog, "Modification").doClick();
			// The check box is the flag the apply step sends along with the change; it must be set
			// before Apply is clicked.
			find(dialog, JCheckBox.class).get(0).setSelected(true);
			button(dialog, "Apply").doClick();
			button(dialog, "Cancel").doClick();
			dialog.dispose();
		});
		CapacityData after = service.getResourceCapacityData("수송_TRUCK2");
		Assert.assertEquals(before.getResourceCapacities().get(0), after.getResourceCapacities().get(0));
		// The edited bucket reads index 1, date 03/02, and then 100.0 for both base and limit,
		// because a limit of 50 below the base of 100 ends up at 100.
		Assert.assertEquals("[1, 03/02, 100.0, 100.0]", after.getResourceCapacities().get(1).toString());
		Assert.assertTrue(after.isOverCapacity() && !before.isOverCapacity());
		// The snapshot rows hold base and limit as strings at indexes 2 and 3; they are parsed
		// back into the modified-data map for bucket 1 to restore the service.
		Vector<Object> row = before.getResourceCapacities().get(1);
		before.setResourceId("수송_TRUCK2");
		before.setModifiedData(Collections.singletonMap(1, new double[] { Double.parseDouble((String) row.get(2)),
				Double.parseDouble((String) row.get(3)) }));
		service.setResourceCapacityData(before);
	}

	@Test
	public void itemTreeOpensInventoryBomsAndFlowByOrgAndType() throws Exception {
		// The inventory org view holds the item tree; popup item texts come from `text`, so they
		// follow the same labels the client shows.
		AbstractView org = frame.getView(InventoryOrg.class.getCanonicalName());
		JTree tree = find(org, JTree.class).get(0);
		edt(() -> doubleClick(tree, "FG_DC1_TABLE_T200"));
		Assert.assertEquals("FG_DC1_TABLE_T200", shownId(InventoryView.class));
		edt(() -> popup(tree, "FG_PLNT1_DESK_D300", text("ItemOrg.Popup.PBOM")));
		Assert.assertEquals("FG_PLNT1_DESK_D300", shownId(BOMView.class));
		edt(() -> popup(tree, "FG_PLNT1_CHAIR_C100", text("Tool.FLO.Title")));
		Assert.assertEquals("FG_PLNT1_CHAIR_C100", shownId(FLOView.class));
		// Only the toggle button named with the type label is clicked, which regroups the tree by
		// type under a root whose user object prints as ROOT.
		for (JToggleButton button : find(org, JToggleButton.class))
			if (text("ItemOrg.Tree.Type").equals(button.getName()))
				edt(button::doClick);
		Assert.assertEquals("ROOT", String.valueOf(((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject()));
		// The filter narrows the type tree to items matching RM_WO before the CBOM popup is used
		// on RM_WOOD.
		edt(() -> find(org, JTextField.class).get(0).setText("RM_WO"));
		edt(() -> popup(tree, "RM_WOOD", text("ItemOrg.Popup.CBOM")));
		Assert.assertEquals("RM_WOOD", shownId(BOMView.class));
	}

	@Test
	public void bomExplodesAndOpensInventoryAndResourceViews() throws Exception {
		// Production explosion from the desk must reach its semi-finished input and leave out the
		// unrelated chair.
		edt(() -> frame.colleagueChanged(null, ViewEvent.BOM_VIEW, "FG_PLNT1_DESK_D300", BOMView.EXPLODE_PRODUCTION));
		JTree tree = find(frame.getView(BOMView.class.getCanonicalName()), JTree.class).get(0);
		Assert.assertNotNull(node(tree, "SEMI_PLNT1_DESKRAW"));
		Assert.assertNull(node(tree, "FG_DC1_CHAIR_C100"));
		edt(() -> doubleClick(tree, "RM_STEEL"));
		Assert.assertEquals("RM_STEEL", shownId(InventoryView.class));
		// After the double-click the inventory view is in front; the BOM view is brought back so
		// the tree is on screen for its popup.
		showing(tree);
		// On a route node the popup offers resource ids, and choosing one opens that resource in
		// the resource view.
		edt(() -> popup(tree, "R_P1_DESK_ASSY", "RES_P1_ASSY1"));
		Assert.assertEquals("RES_P1_ASSY1", shownId(ResourceView.class));
		// The same tree is reused: consumption explosion from fabric must now show the chair that
		// consumes it and no longer the desk.
		edt(() -> frame.colleagueChanged(null, ViewEvent.BOM_VIEW, "RM_FABRIC", BOMView.EXPLODE_CONSUMPTION));
		Assert.assertNotNull(node(tree, "FG_DC1_CHAIR_C100"));
		Assert.assertNull(node(tree, "FG_PLNT1_DESK_D300"));
	}

	@Test
	public void flowGraphIsDrawnAndItsNodesOpenViews() throws Exception {
		edt(() -> frame.colleagueChanged(null, ViewEvent.FLO_VIEW, "FG_PLNT1_CHAIR_C100"));
		AbstractView flo = frame.getView(FLOView.class.getCanonicalName());
		// A positive preferred width shows the flow graph was laid out with content.
		Assert.assertTrue(find(flo, GraphPanel.class).get(0).getPreferredSize().width > 0);
		Graph graph = find(flo, Graph.class).get(0);
		showing(graph);
		// A right-button press at (5, 5) with the popup flag set, passed to the graph as if the
		// user had clicked a node.
		MouseEvent click = new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3);
		edt(() -> {
			// The graph opens its node popup for the given type and id; `clickItem` then picks
			// from that popup inside the same event-thread task.
			graph.selectionActionPerformed("Resource", "RES_P1_SAW", click);
			clickItem(text("Analysis.Resource.Title"));
		});
		Assert.assertEquals("RES_P1_SAW", shownId(ResourceView.class));
		showing(graph);
		edt(() -> {
			graph.selectionActionPerformed("Inventory", "RM_FABRIC", click);
			clickItem(text("Analysis.Inventory.Title"));
		});
		Assert.assertEquals("RM_FABRIC", shownId(InventoryView.class));
	}

	@Test
	public void demoMenuOpensReportsWithRowsAndTheMap() throws Exception {
		// Menu index 6 is taken as the demo menu; its items 0 to 5 open the reports in the order
		// of the array below, and item 7 opens the map.
		JMenu demo = frame.getJMenuBar().getMenu(6);
		Class<?>[] reports = { AllocateCarReport.class, GlobalTypeAllocationReport.class, GlobalExportAllocationReport.class,
				GlobalPlantAllocationReport.class, GlobalCapacityUsageReport.class, GlobalPlantAvailProdReport.class };
		for (int i = 0; i < reports.length; i++) {
			edt(demo.getItem(i)::doClick);
			GridTable table = find(frame.getView(reports[i].getCanonicalName()), GridTable.class).get(0);
			// Each report view must show at least one row; the class name is the failure message.
			Assert.assertFalse(reports[i].getName(), table.getAllData().isEmpty());
		}
		// the spare producible quantities come from free capacity, uncapped
		boolean spare = false;
		for (Vector<Object> row : service.getGlobalPlantAvailProdReport().getData())
			for (Object qty : row.subList(5, row.size()))
				spare |= ((Number) qty).doubleValue() > 0;
		Assert.assertTrue(spare);
		Window map = opened(MapDialog.class, () -> demo.getItem(7).doClick());
		List<String> cells = new ArrayList<String>();
		for (LocationCell cell : find(map, LocationCell.class))
			cells.add(cell.getType() + " " + cell.getToolTipText());
		Collections.sort(cells);
		// Two cells of type 0 for the plants and one of type 1 for the distribution centre.
		Assert.assertEquals("[0 ST_PLNT1, 0 ST_PLNT2, 1 ST_DC1]", cells.toString());
		edt(map::dispose);
	}

	/** The id in the search field of the view of that type. */
	String shownId(Class<? extends AbstractView> type) {
		// The first text field found in the view is taken as its search field.
		return find(frame.getView(type.getCanonicalName()), JTextField.class).get(0).getText();
	}

	/** Brings the view of the component to the front and lays the frame out until it shows. */
	void showing(Component component) throws Exception {
		// Polls up to 50 times with a 100 ms sleep after each try, about five seconds. It runs off
		// the event thread so the layout can happen between tries. If the component never shows,
		// it returns without error and the later steps fail instead.
		View view = (View) SwingUtilities.getAncestorOfClass(View.class, component);
		for (int i = 0; i < 50 && !component.isShowing(); i++, Thread.sleep(100))
			edt(() -> {
				view.makeVisible();
				frame.validate();
			});
	}

	static TreePath node(JTree tree, String id) {
		// Breadth-first, so the shallowest node whose user object prints as the id wins; the model
		// must be built from DefaultMutableTreeNode.
		Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (id.equals(String.valueOf(node.getUserObject())))
				return new TreePath(node.getPath());
		}
		return null;
	}

	static void mouse(JTree tree, int id, String node, int clicks, boolean popup) {
		// Expands the node's ancestors so it has bounds. The event lands 5 pixels inside the
		// node's top-left corner and uses button 3 when it is a popup trigger, button 1 otherwise.
		// It is dispatched straight to the tree.
		TreePath path = node(tree, node);
		tree.makeVisible(path);
		Rectangle r = tree.getPathBounds(path);
		tree.dispatchEvent(new MouseEvent(tree, id, 0, 0, r.x + 5, r.y + 5, clicks, popup, popup ? 3 : 1));
	}

	static void doubleClick(JTree tree, String node) {
		// A press and a click, each with a click count of 2, are what the tree's double-click
		// handling receives; no release is sent.
		mouse(tree, MouseEvent.MOUSE_PRESSED, node, 2, false);
		mouse(tree, MouseEvent.MOUSE_CLICKED, node, 2, false);
	}

	static void popup(JTree tree, String node, String item) {
		// A single release flagged as popup trigger opens the node's popup menu before the item is
		// chosen.
		mouse(tree, MouseEvent.MOUSE_RELEASED, node, 1, true);
		clickItem(item);
	}

	/** Clicks the item of that text in the popup menu just shown, or in one of its submenus. */
	static void clickItem(String text) {
		// Index 0 of the selected menu path is the popup just opened. The selection is cleared
		// before clicking so the menu is closed first. Top-level items and the components of every
		// submenu are searched, and each item whose text matches is clicked.
		JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		MenuSelectionManager.defaultManager().clearSelectedPath();
		List<Component> items = new ArrayList<Component>(find(popup, JMenuItem.class));
		for (JMenu menu : find(popup, JMenu.class))
			Collections.addAll(items, menu.getMenuComponents());
		for (Component item : items)
			if (text.equals(((JMenuItem) item).getText()))
				((JMenuItem) item).doClick();
	}
}
