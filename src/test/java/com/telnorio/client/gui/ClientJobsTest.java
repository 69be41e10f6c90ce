/*
 * Drives a ClientFrame against the shared test server, which is planned once per class. Before
 * each test a fresh frame is built on the event thread; its overridden showView records every
 * class name it receives in shown, and the frame is disposed after the test. The tests cover the
 * start-up menus, the connection dialog refusing a closed port and then connecting, loading and
 * saving a version checked in the plan database, the workflow tree steps, and back/forward
 * navigation.
 */
package com.telnorio.client.gui;

import static com.telnorio.client.TestUi.*;

import com.telnorio.client.TestServer;
import com.telnorio.client.gui.analysis.ProblemView;
import com.telnorio.client.gui.dialog.DataLoadingDialog;
import com.telnorio.client.gui.dialog.DataSaveDialog;
import com.telnorio.client.gui.dialog.ServerConnectionDialog;
import com.telnorio.client.gui.plan.ScriptView;
import com.telnorio.client.gui.report.DeliveryReport;
import com.telnorio.client.gui.report.DemandFulfillmentReport;
import com.telnorio.client.gui.tool.ReportOrg;
import com.telnorio.client.gui.tool.ResourceOrg;
import com.telnorio.client.gui.tool.WorkflowView;
import com.telnorio.server.RMIService;
import com.telnorio.swing.AboutDialog;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.event.DockingWindowFocusEvent;
import com.telnorio.util.Application;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import net.infonode.docking.View;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's jobs from its frame against the test server: start, connect, load and save, the
 * workflow steps and the back/forward navigation.
 */
public class ClientJobsTest {
	static RMIService service;
	/**
	 * Lets navigationMovesBackAndForward check which views navigation showed and in what order.
	 */
	final List<String> shown = new ArrayList<String>();
	ClientFrame frame;

	@BeforeClass
	public static void setUpClass() throws Exception {
		service = TestServer.planned();
	}

	@Before
	public void setUp() throws Exception {
		// The docking windows are built on the event thread.
		SwingUtilities.invokeAndWait(() -> frame = new ClientFrame() {
			private static final long serialVersionUID = 1L;

			public AbstractView showView(String className) {
				shown.add(className);
				return super.showView(className);
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	public void startShowsMenusToolViewsAndAbout() throws Exception {
		// Eight menus; index 7 holds the About item clicked below.
		Assert.assertEquals(8, frame.getJMenuBar().getMenuCount());
		Assert.assertTrue(frame.hasView(WorkflowView.class) && frame.hasView(ReportOrg.class));
		// There is no resource organisation view before data is loaded; the load test waits for it
		// to appear.
		Assert.assertFalse(frame.hasView(ResourceOrg.class));
		Window about = opened(AboutDialog.class, () -> frame.getJMenuBar().getMenu(7).getItem(0).doClick());
		Assert.assertEquals(text("About.Title"), ((AboutDialog) about).getTitle());
		SwingUtilities.invokeAndWait(about::dispose);
	}

	@Test
	public void connectionDialogRefusesThenConnects() throws Exception {
		// The test types other ports into the dialog, so the PORT property is kept here (default
		// 1099) and put back at the end.
		String savedPort = Application.getProperty("PORT", ServerConnectionDialog.class, "1099");
		Window dialog = opened(ServerConnectionDialog.class, () -> new ServerConnectionDialog(frame));
		// Binding port 0 gets a free port, and closing it at once leaves a port nothing listens
		// on, so the first connect is refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		connect(dialog, socket.getLocalPort());
		Assert.assertTrue(shows(dialog, text("ServerConn.Status.DenyConn")));
		// A refused connect leaves the frame without a service and the dialog open.
		Assert.assertNull(frame.getService());
		connect(dialog, TestServer.port);
		// The successful connect closes the dialog and gives the frame a connected service.
		Assert.assertFalse(dialog.isVisible());
		Assert.assertTrue(frame.getService().isConnected());
		Application.setProperty("PORT", savedPort, ServerConnectionDialog.class);
	}

	@Test
	public void loadRefreshesTheFrameAndSaveNeedsAPlan() throws Exception {
		// Hands the frame the shared service through a SERVER_CONN event, skipping the connection
		// dialog.
		frame.colleagueChanged(null, ViewEvent.SERVER_CONN, service);
		Window load = opened(DataLoadingDialog.class, () -> new DataLoadingDialog(frame));
		Assert.assertTrue(shows(load, text("Server.Name") + ": " + TestServer.name));
		SwingUtilities.invokeAndWait(() -> button(load, "DataManager.Loading").doClick());
		// The test polls until the resource organisation view appears, which marks the load as
		// finished.
		await(() -> frame.hasView(ResourceOrg.class));
		Assert.assertTrue(!load.isVisible() && shows(load, text("DataManager.Status.Loaded")));

		// Loaded but not planned: nothing to save.
		Window save = opened(DataSaveDialog.class, () -> new DataSaveDialog(frame));
		Assert.assertFalse(button(save, "Save").isEnabled());
		SwingUtilities.invokeAndWait(save::dispose);
		// Plans again so the next save dialog has a finished plan to store.
		service.runPlanStript("Sample5_LPST_SafetyStock.py");
		Window planned = opened(DataSaveDialog.class, () -> new DataSaveDialog(frame));
		Assert.assertTrue(shows(planned, text("Status") + " : PLANNING DONE"));
		// The nanosecond suffix makes the description unique, so the query below can only match
		// this run's version.
		String description = "client test " + System.nanoTime();
		SwingUtilities.invokeAndWait(() -> {
			find(planned, JComboBox.class).get(0).setSelectedItem("RELEASE");
			find(planned, JTextField.class).get(0).setText(description);
			button(planned, "Save").doClick();
			// a second quick click stores no second version
			button(planned, "Save").doClick();
		});
		await(() -> !planned.isVisible());
		Thread.sleep(1000);
		// Reads the saved version straight from the plan database. Exactly one row must carry the
		// description, with the RELEASE level chosen in the dialog; the second next() returning
		// false shows that the double click stored a single version.
		Connection connection = DriverManager.getConnection("jdbc:h2:~/data/plan", "plan", "plan");
		PreparedStatement query = connection.prepareStatement("SELECT RELEASE_LEVEL FROM VERSIONS WHERE DESCRIPTION = ?");
		query.setString(1, description);
		Assert.assertTrue(query.executeQuery().next() && "RELEASE".equals(query.getResultSet().getString(1)));
		Assert.assertFalse(query.getResultSet().next());
		connection.close();
	}

	@Test
	public void workflowStepsOpenTheirDialogsAndViews() throws Exception {
		frame.colleagueChanged(null, ViewEvent.SERVER_CONN, service);
		JTree tree = find(frame.getView(WorkflowView.class.getCanonicalName()), JTree.class).get(0);
		// Step i sits at tree row i + 1. The window classes must open as dialogs; the others must
		// open as docked views.
		Class<?>[] steps = { ServerConnectionDialog.class, DataLoadingDialog.class, ProblemView.class, ScriptView.class,
				DemandFulfillmentReport.class, DeliveryReport.class, DataSaveDialog.class };
		for (int i = 0; i < steps.length; i++) {
			int row = i + 1;
			Runnable doubleClick = () -> {
				tree.setSelectionRow(row);
				// A MOUSE_CLICKED at (1, 1) with click count 2 stands for a double click on the
				// selected row.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
			};
			if (Window.class.isAssignableFrom(steps[i])) {
				// Waits for the step's dialog, then disposes it on the event thread.
				SwingUtilities.invokeAndWait(opened(steps[i], doubleClick)::dispose);
			} else {
				// Runs the double click synchronously, after which the frame must hold the step's
				// docking view.
				SwingUtilities.invokeAndWait(doubleClick);
				Assert.assertNotNull(frame.getView(steps[i].getCanonicalName()));
			}
		}
	}

	@Test
	public void navigationMovesBackAndForward() throws Exception {
		frame.colleagueChanged(null, ViewEvent.SERVER_CONN, service);
		View workflow = frame.getView(WorkflowView.class.getCanonicalName());
		View reports = frame.getView(ReportOrg.class.getCanonicalName());
		// Two more views are opened so that four are available for the focus history.
		View problems = frame.showView(ProblemView.class);
		View scripts = frame.showView(ScriptView.class);
		Navigation navigation = new Navigation(frame);
		List<String> moves = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			// Synthetic focus changes build the history workflow, reports, problems, with problems
			// current.
			navigation.focusGained(new DockingWindowFocusEvent(null, workflow));
			navigation.focusGained(new DockingWindowFocusEvent(workflow, reports));
			navigation.focusGained(new DockingWindowFocusEvent(reports, problems));
			// Drops what the frame and the opened views recorded, so only the showView calls made
			// by navigation count.
			shown.clear();
			// Trace: the first two left-to-right moves go back to reports and then workflow, and
			// the right-to-left move goes forward to reports again; these are the first three
			// expected names.
			navigation.moveItemFromLeftToRight(0);
			navigation.moveItemFromLeftToRight(0);
			navigation.moveItemFromRightToLeft(0);
			// Focusing another view drops the forward entry (problems) without showing it.
			navigation.focusGained(new DockingWindowFocusEvent(reports, scripts));
			navigation.moveItemFromLeftToRight(0);
			moves.addAll(shown);
		});
		// After the three moves, the expected list also holds scripts from the new focus, then
		// reports from the final back move.
		Assert.assertEquals(Arrays.asList(name(reports), name(workflow), name(reports), name(scripts), name(reports)), moves);
	}

	/**
	 * Names a docking view by its own class's canonical name, the form that showView receives.
	 */
	static String name(View view) {
		return view.getClass().getCanonicalName();
	}

	/** Types the port into the user port field and presses Connect. */
	static void connect(Window dialog, int port) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// In child order, radio button 1 picks the user-entered port and text field 2 holds
			// it.
			find(dialog, JRadioButton.class).get(1).setSelected(true);
			find(dialog, JTextField.class).get(2).setText(String.valueOf(port));
			button(dialog, "Connection").doClick();
		});
	}

	/**
	 * True if any label in the container shows exactly this text.
	 */
	static boolean shows(Container container, String text) {
		for (JLabel label : find(container, JLabel.class))
			if (text.equals(label.getText()))
				return true;
		return false;
	}
}
