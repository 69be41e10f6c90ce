/*
 * The client's main window: a docking frame with a navigation toolbar, a menu bar whose items open
 * docked views or dialogs, and a status bar, with colleagueChanged routing all events between
 * views and dialogs. The connection dialog delivers the RMIService through a SERVER_CONN event,
 * and getService returns it from then on. A DATA_LOAD event closes every view and reopens the tool
 * views together with the data-dependent trees. main loads the language pack before any view
 * class, builds the frame on the event thread, and then shows the connection dialog and, if
 * needed, the loading dialog. Exit by menu and by window close both go through closeFrame.
 */
package com.telnorio.client.gui;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.telnorio.client.gui.analysis.GanttChartView;
import com.telnorio.client.gui.analysis.InventoryView;
import com.telnorio.client.gui.analysis.KPIView;
import com.telnorio.client.gui.analysis.MaterialConsumptionView;
import com.telnorio.client.gui.analysis.OrderTrackingView;
import com.telnorio.client.gui.analysis.ProblemView;
import com.telnorio.client.gui.analysis.ResourceView;
import com.telnorio.client.gui.data.AlternateResourceDataView;
import com.telnorio.client.gui.data.AlternateRoutingDataView;
import com.telnorio.client.gui.data.CustomerDataView;
import com.telnorio.client.gui.data.HolidayDataView;
import com.telnorio.client.gui.data.ItemDataView;
import com.telnorio.client.gui.data.PlanHorizonDataView;
import com.telnorio.client.gui.data.ProductionProductDataView;
import com.telnorio.client.gui.data.ResourceDataView;
import com.telnorio.client.gui.data.RoutingDataView;
import com.telnorio.client.gui.data.SalesOrderDataView;
import com.telnorio.client.gui.data.SalesOrgDataView;
import com.telnorio.client.gui.data.SalesProductDataView;
import com.telnorio.client.gui.data.StockDataView;
import com.telnorio.client.gui.data.WIPDataView;
import com.telnorio.client.gui.demo.AllocateCarReport;
import com.telnorio.client.gui.demo.GlobalCapacityUsageReport;
import com.telnorio.client.gui.demo.GlobalExportAllocationReport;
import com.telnorio.client.gui.demo.GlobalPlantAllocationReport;
import com.telnorio.client.gui.demo.GlobalPlantAvailProdReport;
import com.telnorio.client.gui.demo.GlobalTypeAllocationReport;
import com.telnorio.client.gui.demo.MapDialog;
import com.telnorio.client.gui.dialog.DataLoadingDialog;
import com.telnorio.client.gui.dialog.DataSaveDialog;
import com.telnorio.client.gui.dialog.ServerConnectionDialog;
import com.telnorio.client.gui.plan.AlternateResourceModifyView;
import com.telnorio.client.gui.plan.AlternateRouteModifyView;
import com.telnorio.client.gui.plan.PlanExcutionView;
import com.telnorio.client.gui.plan.SafetyStockModifyView;
import com.telnorio.client.gui.plan.SalesOrderModifyView;
import com.telnorio.client.gui.plan.ScriptView;
import com.telnorio.client.gui.report.DeliveryReport;
import com.telnorio.client.gui.report.DemandFulfillmentReport;
import com.telnorio.client.gui.report.DemandInfoReport;
import com.telnorio.client.gui.report.ItemStatusReport;
import com.telnorio.client.gui.report.MRPReport;
import com.telnorio.client.gui.report.OrderPeggingReport;
import com.telnorio.client.gui.report.OrderTrackingReport;
import com.telnorio.client.gui.report.OrignDestinationReport;
import com.telnorio.client.gui.report.ProductionPlanReport;
import com.telnorio.client.gui.report.ReplenishmentPerDayReport;
import com.telnorio.client.gui.report.ReplenishmentReport;
import com.telnorio.client.gui.report.ResourceScheduleReport;
import com.telnorio.client.gui.report.ResourceUtilizationReport;
import com.telnorio.client.gui.report.StockStatusReport;
import com.telnorio.client.gui.report.StockTraceReport;
import com.telnorio.client.gui.report.StockUsageReport;
import com.telnorio.client.gui.report.TransportReport;
import com.telnorio.client.gui.report.WIPUsageReport;
import com.telnorio.client.gui.tool.BOMView;
import com.telnorio.client.gui.tool.FLOView;
import com.telnorio.client.gui.tool.InventoryOrg;
import com.telnorio.client.gui.tool.ReportOrg;
import com.telnorio.client.gui.tool.ResourceOrg;
import com.telnorio.client.gui.tool.WorkflowView;
import com.telnorio.server.RMIService;
import com.telnorio.swing.AboutDialog;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.Colleague;
import com.telnorio.swing.DefaultStatusBar;
import com.telnorio.swing.DockingFrame;
import com.telnorio.swing.i18n.LanguageTranslator;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.util.Application;

import esp.toolbar.ToolbarContainer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * The client's main frame. Views and dialogs reach the server and each other only through this
 * mediator: the connection dialog hands over the service, and the view event codes of ViewEvent
 * open and refresh views.
 */
public class ClientFrame extends DockingFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Initialised when the frame is built, so only after main has loaded the language pack into
	 * the same instance; every menu text, mnemonic and description comes from it.
	 */
	private LanguageTranslator translator = LanguageTranslator.getInstance();

	/**
	 * Null until a SERVER_CONN event arrives; main tests it for null after the connection dialog
	 * to tell whether a connection was made. A later SERVER_CONN replaces it.
	 */
	private RMIService service;

	public ClientFrame() {
		setTitle(translator.getString("Client.Title"));
		setIconImage(ImageFactory.getImage("t3_cube1.gif"));

		// Navigation is told which docking window gains focus; its toolbar goes first in the
		// toolbar container, at index 0.
		Navigation navigation = new Navigation(this);
		addDockingWindowFocusListener(navigation);
		ToolbarContainer tbContainer = new ToolbarContainer();
		tbContainer.addToFrame(this);
		tbContainer.add(navigation.getToolbar(), 0);

		setJMenuBar(createMenuBar());
		setStatusBar(new DefaultStatusBar());
		// The window manager's close does nothing by itself; the listener below sends it through
		// closeFrame, the same path as the Exit item and Alt+F4.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeFrame();
			}
		});
		showFrame(getWindowSize().width, getWindowSize().height);
		// No data is loaded at construction, so only the workflow view and the report tree open
		// here.
		showToolViews(false);
	}

	/**
	 * Returns null before a connection is made, so callers that run before the connection dialog
	 * must handle null.
	 */
	public RMIService getService() {
		return service;
	}

	/**
	 * values[0] is a ViewEvent code; the values after it go to the view that the code opens. Calls
	 * from worker threads are handed to the event thread.
	 */
	public void colleagueChanged(final Colleague colleague, final Object... values) {
		// Calls from other threads are posted to the event thread and return at once, before any
		// view changes; the same colleague and values array are passed on unchanged.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					colleagueChanged(colleague, values);
				}
			});
			return;
		}

		// Drops the event code. For values {RESOURCE_VIEW, "R1"}, params is {"R1"}; for values
		// holding only the code, params is empty. values must hold at least the code, since an
		// empty array makes copyOfRange throw.
		Object[] params = Arrays.copyOfRange(values, 1, values.length);
		// values[0] must be an Integer. A code with no case here is ignored.
		switch ((Integer) values[0]) {
		case ViewEvent.SERVER_CONN:
			// values[1] must be the RMIService itself; params is not used for this code.
			service = (RMIService) values[1];
			break;
		case ViewEvent.DATA_LOAD:
			// Tool and data views read the data once, when they open.
			closeAllView();
			showToolViews(true);
			break;
		case ViewEvent.REFRESH:
			refreshAll();
			break;
		case ViewEvent.SHOW_VIEW:
			// values[1] is the view's name as a String.
			showView((String) values[1]);
			break;
		// In each case below the view is shown first, so that updateView runs on a view that is
		// open; it receives params, the values after the code.
		case ViewEvent.RESOURCE_VIEW:
			showView(ResourceView.class).updateView(params);
			break;
		case ViewEvent.INVENTORY_VIEW:
			showView(InventoryView.class).updateView(params);
			break;
		case ViewEvent.BOM_VIEW:
			showView(BOMView.class).updateView(params);
			break;
		case ViewEvent.FLO_VIEW:
			showView(FLOView.class).updateView(params);
			break;
		case ViewEvent.TRACING_VIEW:
			showView(OrderTrackingView.class).updateView(params);
			break;
		}
	}

	/**
	 * The workflow and the report tree need no data; the resource and item trees do.
	 */
	private void showToolViews(boolean dataLoaded) {
		showView(WorkflowView.class);
		showView(ReportOrg.class);
		if (dataLoaded) {
			showView(ResourceOrg.class);
			showView(InventoryOrg.class);
		}
	}

	/**
	 * Menus join the bar in the order they are built: Service, Data, Plan, Analysis, Report, Tool,
	 * Demo, Help. Items that open docked views use addView; items that open dialogs or close the
	 * frame are anonymous MenuActions.
	 */
	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		JMenu menu = createMenu("Service");
		addAction(menu, new MenuAction("Service.Connection.Title", "network_server_connection.png") {
			public void actionPerformed(ActionEvent e) {
				// Each dialog takes the frame as its owner; the connection dialog hands the
				// service back through the frame.
				new ServerConnectionDialog(ClientFrame.this);
			}
		});
		addAction(menu, new MenuAction("Service.Load.Title", "data_up.png") {
			public void actionPerformed(ActionEvent e) {
				new DataLoadingDialog(ClientFrame.this);
			}
		});
		addAction(menu, new MenuAction("Service.Save.Title", "data_down.png") {
			public void actionPerformed(ActionEvent e) {
				new DataSaveDialog(ClientFrame.this);
			}
		});
		menu.addSeparator();
		// A null icon name gives a text-only item.
		MenuAction exitAction = new MenuAction("Service.Exit.Text", null) {
			public void actionPerformed(ActionEvent e) {
				closeFrame();
			}
		};
		// Alt+F4 triggers the same action as choosing Exit.
		exitAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK));
		addAction(menu, exitAction);
		menuBar.add(menu);

		menu = createMenu("Data");
		addView(menu, "Data.Customer.Title", "data.png", CustomerDataView.class);
		addView(menu, "Data.Item.Title", "data.png", ItemDataView.class);
		addView(menu, "Data.SalesOrder.Title", "data.png", SalesOrderDataView.class);
		addView(menu, "Data.Routing.Title", "data.png", RoutingDataView.class);
		addView(menu, "Data.Resource.Title", "data.png", ResourceDataView.class);
		addView(menu, "Data.WIP.Title", "data.png", WIPDataView.class);
		addView(menu, "Data.Stock.Title", "data.png", StockDataView.class);
		addView(menu, "Data.AltResource.Title", "data.png", AlternateResourceDataView.class);
		addView(menu, "Data.AltRouting.Title", "data.png", AlternateRoutingDataView.class);
		addView(menu, "Data.SalesOrg.Title", "data.png", SalesOrgDataView.class);
		addView(menu, "Data.SalesProduct.Title", "data.png", SalesProductDataView.class);
		addView(menu, "Data.ProductionProduct.Title", "data.png", ProductionProductDataView.class);
		addView(menu, "Data.PlanHorizon.Title", "data.png", PlanHorizonDataView.class);
		addView(menu, "Data.Holiday.Title", "data.png", HolidayDataView.class);
		menuBar.add(menu);

		menu = createMenu("Plan");
		addView(menu, "Plan.Execution.Title", "basic_gears_run.png", PlanExcutionView.class);
		addView(menu, "Plan.Script.Title", "basic_scroll_run.png", ScriptView.class);
		menu.addSeparator();
		addView(menu, "Plan.SOModif.Title", "basic_contract.png", SalesOrderModifyView.class);
		addView(menu, "Plan.SSModif.Title", "object_package_preferences.png", SafetyStockModifyView.class);
		addView(menu, "Plan.AltResourceModif.Title", "basic_exchange.png", AlternateResourceModifyView.class);
		addView(menu, "Plan.AltRoutingModif.Title", "basic_signpost.png", AlternateRouteModifyView.class);
		menuBar.add(menu);

		menu = createMenu("Analysis");
		addView(menu, "Analysis.KPI.Title", "business_column-chart.png", KPIView.class);
		addView(menu, "Analysis.Problem.Title", "document_warning.png", ProblemView.class);
		addView(menu, "Analysis.Resource.Title", "object_press.png", ResourceView.class);
		addView(menu, "Analysis.Inventory.Title", "object_package.png", InventoryView.class);
		addView(menu, "Analysis.MRP.Title", "object_box_out.png", MaterialConsumptionView.class);
		addView(menu, "Analysis.Trace.Title", "basic_gears_view.png", OrderTrackingView.class);
		addView(menu, "Analysis.Gantt.Title", "business_line_chart.png", GanttChartView.class);
		menuBar.add(menu);

		// The same groups as the report tree of ReportOrg.
		menu = createMenu("Report");
		// Groups are submenus of Report whose text key is used as it stands, with no mnemonic or
		// status description.
		JMenu group = createGroup(menu, "ReportOrg.Plan");
		addView(group, "Report.Delivery.Title", "document_notebook.png", DeliveryReport.class);
		addView(group, "Report.ProductionPlan.Title", "document_notebook.png", ProductionPlanReport.class);
		addView(group, "Report.ResourceSchedule.Title", "document_notebook.png", ResourceScheduleReport.class);
		addView(group, "Report.MRP.Title", "document_notebook.png", MRPReport.class);
		group = createGroup(menu, "ReportOrg.Transport");
		addView(group, "Report.Replenishment.Title", "document_notebook.png", ReplenishmentReport.class);
		addView(group, "Report.ReplenishmentPerDay.Title", "document_notebook.png", ReplenishmentPerDayReport.class);
		addView(group, "Report.OrignDestination.Title", "document_notebook.png", OrignDestinationReport.class);
		addView(group, "Report.Transport.Title", "document_notebook.png", TransportReport.class);
		group = createGroup(menu, "ReportOrg.Demand");
		addView(group, "Report.DemandInfo.Title", "document_notebook.png", DemandInfoReport.class);
		addView(group, "Report.DemandFulfillment.Title", "document_notebook.png", DemandFulfillmentReport.class);
		addView(group, "Report.OrderPegging.Title", "document_notebook.png", OrderPeggingReport.class);
		addView(group, "Report.OrderTracking.Title", "document_notebook.png", OrderTrackingReport.class);
		group = createGroup(menu, "ReportOrg.Inventory");
		addView(group, "Report.StockStatus.Title", "document_notebook.png", StockStatusReport.class);
		addView(group, "Report.StockUsage.Title", "document_notebook.png", StockUsageReport.class);
		addView(group, "Report.StockTrace.Title", "document_notebook.png", StockTraceReport.class);
		addView(group, "Report.ItemStatus.Title", "document_notebook.png", ItemStatusReport.class);
		group = createGroup(menu, "ReportOrg.Resource");
		addView(group, "Report.WIPUsage.Title", "document_notebook.png", WIPUsageReport.class);
		addView(group, "Report.ResourceUtil.Title", "document_notebook.png", ResourceUtilizationReport.class);
		menuBar.add(menu);

		menu = createMenu("Tool");
		addView(menu, "Tool.Workflow.Title", "basic_magic_wand.png", WorkflowView.class);
		addView(menu, "Tool.ReportOrg.Title", "business_index.png", ReportOrg.class);
		addView(menu, "Tool.ResourceOrg.Title", "object_factory.png", ResourceOrg.class);
		addView(menu, "Tool.InventoryOrg.Title", "object_package_view.png", InventoryOrg.class);
		addView(menu, "Tool.BOM.Title", "development_branch_view.png", BOMView.class);
		addView(menu, "Tool.FLO.Title", "development_branch_element.png", FLOView.class);
		menuBar.add(menu);

		menu = createMenu("Demo");
		addView(menu, "Demo.AllocateCar.Title", "document_notebook.png", AllocateCarReport.class);
		addView(menu, "Demo.GlobalTypeAllocation.Title", "document_notebook.png", GlobalTypeAllocationReport.class);
		addView(menu, "Demo.GlobalExportAllocation.Title", "document_notebook.png", GlobalExportAllocationReport.class);
		addView(menu, "Demo.GlobalPlantAllocation.Title", "document_notebook.png", GlobalPlantAllocationReport.class);
		addView(menu, "Demo.GlobalCapacityUsage.Title", "document_notebook.png", GlobalCapacityUsageReport.class);
		addView(menu, "Demo.GlobalPlantAvailProd.Title", "document_notebook.png", GlobalPlantAvailProdReport.class);
		menu.addSeparator();
		// The map opens as a dialog owned by the frame, not as a docked view, so it is added as an
		// action.
		addAction(menu, new MenuAction("Demo.Map.Title", null) {
			public void actionPerformed(ActionEvent e) {
				new MapDialog(ClientFrame.this);
			}
		});
		menuBar.add(menu);

		menu = createMenu("Help");
		addAction(menu, new MenuAction("Help.About.Text", "application_help.png") {
			public void actionPerformed(ActionEvent e) {
				new AboutDialog(ClientFrame.this, translator.getString("About.Title"),
						ImageFactory.getImageIcon("t3_logo.png"), translator.getString("Client.About"), 450, 350);
			}
		});
		menuBar.add(menu);

		return menuBar;
	}

	/**
	 * For the key "Service", reads Service.Text, Service.Mnemonic and Service.Description; the
	 * description is shown in the status bar for the menu.
	 */
	private JMenu createMenu(String key) {
		JMenu menu = new JMenu(translator.getString(key + ".Text"));
		menu.setMnemonic(translator.getCharacter(key + ".Mnemonic"));
		setMenuStatusText(menu, translator.getString(key + ".Description"));
		return menu;
	}

	/**
	 * The group is attached to the parent menu before it is returned, so callers only fill it.
	 */
	private JMenu createGroup(JMenu menu, String key) {
		JMenu group = new JMenu(translator.getString(key));
		menu.add(group);
		return group;
	}

	/**
	 * viewType is final so the anonymous action can capture it; each click shows that view type.
	 */
	private void addView(JMenu menu, String titleKey, String iconName, final Class<? extends AbstractView> viewType) {
		addAction(menu, new MenuAction(titleKey, iconName) {
			public void actionPerformed(ActionEvent e) {
				showView(viewType);
			}
		});
	}

	/**
	 * An inner class, so each action reads the frame's translator; subclasses supply only
	 * actionPerformed.
	 */
	abstract class MenuAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		MenuAction(String textKey, String iconName) {
			putValue(NAME, translator.getString(textKey));
			// Without an icon name no SMALL_ICON is set, so the item shows text only.
			if (iconName != null) {
				putValue(SMALL_ICON, ImageFactory.getImageIcon(iconName));
			}
		}
	}

	/**
	 * The client's start: the language pack first, since views read their texts when their
	 * classes load, then the frame, then the server connection and, if the server has no data yet,
	 * the data loading dialog.
	 */
	public static void main(String[] args) throws Exception {
		LanguageTranslator.getInstance().initialize(Application.CONFIG + "language.properties");
		// The cross-platform look and feel is set before the JIDE extension is installed, because
		// the extension adds its defaults for the look and feel in place at that moment.
		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		LookAndFeelFactory.installJideExtension();

		// The frame and the dialogs are built on the event thread.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				ClientFrame frame = new ClientFrame();
				// getService is read right after the dialog's constructor returns. A null service
				// ends the start here, with only the workflow view and the report tree open.
				new ServerConnectionDialog(frame);
				try {
					if (frame.getService() == null) {
						return;
					}
					// isDataLoaded is a remote call, and its failure is caught below. When data is
					// already loaded, the tool views open with the trees; when it is not, the
					// loading dialog opens, and a later DATA_LOAD event opens them.
					if (frame.getService().isDataLoaded()) {
						frame.showToolViews(true);
					} else {
						new DataLoadingDialog(frame);
					}
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(frame, e.toString(),
							frame.translator.getString("Client.Title"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}
}
