/*
 * Tests the plan views through a frame whose connection is a dynamic proxy around one
 * `TestServer.planned()` service shared by all tests. The proxy records what the views send into
 * `sent`: the second argument of each set…Data call, and the first option of a `PLANTYPE_SETTING`
 * `processPlan` call. It also throws `RemoteException` for the method name, or the `processPlan`
 * plan type, held in `failing`. Each test opens a fresh frame. `tearDown` disposes that frame,
 * reloads the data and reruns the sample script, so the shared service is back in its planned
 * state for the next test.
 */
package com.telnorio.client.gui.plan;

import static com.telnorio.client.TestUi.*;

import com.telnorio.client.TestServer;
import com.telnorio.client.gui.ClientFrame;
import com.telnorio.client.gui.ViewEvent;
import com.telnorio.client.gui.analysis.KPIView;
import com.telnorio.client.gui.analysis.ProblemView;
import com.telnorio.model.bean.SalesOrderBean;
import com.telnorio.server.RMIService;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.TimeLabel;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import com.jidesoft.editor.CodeEditor;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plan views from the client's frame against the test server, whose service is wrapped to
 * record the plan types and save modes the views send.
 */
public class PlanViewsTest {
	/**
	 * Used both to reset the service after each test and as the source text in the script test.
	 */
	static final String SAMPLE = "Sample5_LPST_SafetyStock.py";
	/**
	 * Created once in `setUpClass` and shared, so every change a test makes stays until `tearDown`
	 * restores it.
	 */
	static RMIService service;
	/**
	 * JUnit 4 makes a new instance for each test method, so recordings never carry over between
	 * tests.
	 */
	final List<Object> sent = new ArrayList<Object>();
	/** The plan type whose processPlan call, or the name of the method, that the wrapped service fails. */
	String failing;
	ClientFrame frame;

	@BeforeClass
	public static void setUpClass() throws Exception {
		service = TestServer.planned();
	}

	@Before
	public void setUp() throws Exception {
		frame = open();
	}

	@After
	public void tearDown() throws Exception {
		edt(frame::dispose);
		// These calls go to the unwrapped service, so the proxy neither records them nor fails
		// them.
		service.dataLoadAll();
		service.runPlanStript(SAMPLE);
	}

	ClientFrame open() throws Exception {
		// A one-element array lets the lambda that runs on the event thread hand the frame back,
		// since a captured local variable cannot be assigned.
		ClientFrame[] frame = new ClientFrame[1];
		RMIService recording = (RMIService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { RMIService.class }, (proxy, method, args) -> {
					// This check comes first, so a method named in `failing` throws before
					// anything is recorded. In `processPlan`, `args[0]` is a list holding the plan
					// type and then an `Object` array of options.
					if (method.getName().equals(failing))
						throw new RemoteException(failing);
					else if (method.getName().startsWith("set") && method.getName().endsWith("Data"))
						sent.add(args[1]);
					else if (method.getName().equals("processPlan") && "PLANTYPE_SETTING".equals(((List<?>) args[0]).get(0)))
						sent.add(((Object[]) ((List<?>) args[0]).get(1))[0]);
					else if (method.getName().equals("processPlan") && ((List<?>) args[0]).get(0).equals(failing))
						throw new RemoteException(failing);
					try {
						// Every call that is not failed reaches the real service, including the
						// ones that were recorded.
						return method.invoke(service, args);
					} catch (InvocationTargetException e) {
						// Rethrowing the cause hands the views the service's own exception;
						// throwing the undeclared `InvocationTargetException` itself would reach
						// them wrapped in an `UndeclaredThrowableException`.
						throw e.getCause();
					}
				});
		edt(() -> {
			frame[0] = new ClientFrame();
			frame[0].colleagueChanged(null, ViewEvent.SERVER_CONN, recording);
		});
		return frame[0];
	}

	AbstractView show(Class<? extends AbstractView> type) throws Exception {
		AbstractView[] view = new AbstractView[1];
		// `showView` runs on the event thread, and the array carries its result out.
		edt(() -> view[0] = frame.showView(type));
		return view[0];
	}

	@Test
	public void planSequenceRunsAndSurvivesRestart() throws Exception {
		// Clears the stored sequence, so the view starts from its default twelve steps whatever
		// earlier runs saved.
		Preferences.userNodeForPackage(PlanExcutionView.class).node("PLAN_SEQUENCE").clear();
		AbstractView view = show(PlanExcutionView.class);
		JTable steps = find(view, JTable.class).get(1);
		JList list = find(view, JList.class).get(0);
		Assert.assertEquals(12, steps.getRowCount());
		// the default sequence after a reload of the data: Plan Initialize added and moved up
		edt(() -> {
			// Clicks the first process in the list and adds it as a thirteenth step at row 12;
			// pressing `UP_PROC` twelve times then moves it to row 0.
			list.setSelectedIndex(0);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			button(view, "ADD_PROC").doClick();
			steps.setRowSelectionInterval(12, 12);
			for (int i = 0; i < 12; i++)
				button(view, "UP_PROC").doClick();
			button(view, "RUN_ALL").doClick();
		});
		// `RUN_ALL` finishes asynchronously, so the test waits for the status column (3) of the
		// last row to read Finish before it checks all thirteen rows.
		await(() -> text("PlanRunner.Status.Finish").equals(steps.getValueAt(12, 3)));
		for (int i = 0; i < 13; i++)
			Assert.assertEquals(text("PlanRunner.Status.Finish"), steps.getValueAt(i, 3));
		// A completed run is expected to leave rows in both the problem view and the KPI view.
		Assert.assertTrue(find(show(ProblemView.class), JTable.class).get(0).getRowCount() > 0);
		Assert.assertTrue(find(show(KPIView.class), JTable.class).get(0).getRowCount() > 0);

		edt(() -> {
			// The ICIM and FCIM buttons are expected to send `PLANTYPE_SETTING` calls, which the
			// proxy records; deleting row 0 afterwards leaves twelve steps.
			button(view, null, "ICIM").doClick();
			button(view, null, "FCIM").doClick();
			steps.setRowSelectionInterval(0, 0);
			button(view, "DEL_PROC").doClick();
		});
		Assert.assertEquals(Arrays.asList("ICIM", "FCIM"), sent);
		// The names are captured before the frame closes; a new frame must restore the same names
		// in the same order, with column 0 numbering the twelve rows 0 to 11.
		List<Object> names = column(steps, 1);
		edt(frame::dispose);
		// `open` wraps the same service in a new proxy; `sent` keeps growing but is not checked
		// again.
		frame = open();
		JTable restarted = find(show(PlanExcutionView.class), JTable.class).get(1);
		Assert.assertEquals(names, column(restarted, 1));
		Assert.assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), column(restarted, 0));
	}

	@Test
	public void runAllStopsAtAFailedStep() throws Exception {
		Preferences.userNodeForPackage(PlanExcutionView.class).node("PLAN_SEQUENCE").clear();
		AbstractView view = show(PlanExcutionView.class);
		JTable steps = find(view, JTable.class).get(1);
		// Makes the proxy throw on the `processPlan` call for `WIP_PROJECTOR`; the expected
		// statuses are Finish for the first step, Error for the second, and Ready for the third,
		// which is never started.
		failing = "WIP_PROJECTOR";
		edt(() -> button(view, "RUN_ALL").doClick());
		Assert.assertEquals(Arrays.asList(text("PlanRunner.Status.Finish"), text("PlanRunner.Status.Error"), text("PlanRunner.Status.Ready")),
				column(steps, 3).subList(0, 3));
	}

	@Test
	public void scriptsAreSavedRunAndDeleted() throws Exception {
		AbstractView view = show(ScriptView.class);
		JList list = find(view, JList.class).get(0);
		JTextArea message = find(view, JTextArea.class).get(0);
		CodeEditor editor = find(view, CodeEditor.class).get(0);
		// Read from the unwrapped service, so the text is the sample script exactly as stored.
		String script = service.getScriptContents(SAMPLE);
		edt(() -> {
			// With nothing selected, Run has no script to run and shows the not-found message.
			list.clearSelection();
			button(view, "Script.Run").doClick();
		});
		Assert.assertEquals(text("Error.Script.NotFound"), message.getText());

		edt(() -> {
			button(view, "Script.New").doClick();
			editor.setText(script);
		});
		// `answer` clicks `SaveAs` later and types the name into its dialog; the service should
		// then list the script with a `.py` suffix, which `await` polls for.
		answer(button(view, "SaveAs"), "h7test");
		await(() -> service.getScriptFileNames().contains("h7test.py"));
		edt(() -> {
			button(view, "Open").doClick();
			editor.setText(script + "# edited\n");
			button(view, "Save").doClick();
			button(view, "Script.Run").doClick();
		});
		// Save writes over the named file, so the service must return the edited text.
		Assert.assertEquals(script + "# edited\n", service.getScriptContents("h7test.py"));
		await(() -> text("Script.Run.Success").equals(message.getText()));

		// A null input just confirms the dialog with YES.
		answer(button(view, "Delete"), null);
		await(() -> !service.getScriptFileNames().contains("h7test.py"));
		edt(() -> button(view, "Script.Run").doClick());
		Assert.assertEquals(text("Error.Script.NotFound"), message.getText());
		new TimeLabel().stop();
	}

	@Test
	public void modifiedPlanDataIsSavedInEachMode() throws Exception {
		// Before any edit, the planned data has one problem sales order.
		Assert.assertEquals(1, service.getProblem().getTotalProblemSO());
		service.dataLoadAll();
		AbstractView so = show(SalesOrderModifyView.class);
		// Cells come in groups of four: the row holding both `SO_1003` and 900.0 gets 100.0 in
		// column 6, and the row holding `SO_1004` and the item gets false in column 9.
		edit(so, null, "SO_1003", 900.0, 6, 100.0, "SO_1004", "FG_PLNT1_DESK_D300", 9, false);
		AbstractView ss = show(SafetyStockModifyView.class);
		edit(ss, null, "FG_PLNT1_DESK_D300", 80.0, 3, "120");
		AbstractView res = show(AlternateResourceModifyView.class);
		// Each of these two views clicks its named mode button before saving.
		edit(res, "MEM + DB", "R_P1_CHAIR_ASSY", "BOR_P1_CHAIR_ASSY1", 4, "3", "R_P1_CHAIR_ASSY", "PRIORITY", 1, "PROPORTION");
		AbstractView route = show(AlternateRouteModifyView.class);
		edit(route, "DB", "R_TR_P2_DC1_CHAIR", "R_TR_P2_DC1_CHAIR", 3, "0.5");

		// With one set…Data call per save, each of the four values is the mode argument of one
		// save, in the order the views saved.
		Assert.assertEquals(Arrays.asList(0, 0, 2, 1), sent);
		// The sales order edits are checked by position, in columns 6 and 9 of rows 4 and 6.
		Vector<Vector<Object>> orders = service.getMasterData(3, "*").getData();
		Assert.assertEquals(Arrays.asList(100.0, true, 40.0, false), Arrays.asList(orders.get(4).get(6), orders.get(4).get(9),
				orders.get(6).get(6), orders.get(6).get(9)));
		Assert.assertEquals("[[FG_PLNT1, FG_PLNT1_DESK_D300, 10.0, 120.0]]", service.getInventorySafetyStockData("FG_PLNT1_DESK_D300").toString());
		Assert.assertEquals("[R_P1_CHAIR_ASSY, PROPORTION, BOR_P1_CHAIR_ASSY1, RES_P1_ASSY1, 3.0]", service.getMasterData(8, "*").getData().get(0).toString());
		Assert.assertEquals("[FG_DC1_CHAIR_C100, PRIORITY, R_TR_P2_DC1_CHAIR, 2.0]", service.getMasterData(9, "*").getData().get(1).toString());
		// the short order of 900 is now planned in full
		Assert.assertNull(service.runPlanStript(SAMPLE));
		Assert.assertEquals(0, service.getProblem().getTotalProblemSO());
	}

	@Test
	public void alternateRouteValueSetBackAfterASaveIsSaved() throws Exception {
		AbstractView route = show(AlternateRouteModifyView.class);
		// Saves 7.0 and then sets the same cell back to 2.0 in a second save; the stored value
		// must be 2.0, so a value equal to the one first loaded must still be saved.
		edit(route, null, "R_TR_P2_DC1_CHAIR", "R_TR_P2_DC1_CHAIR", 3, "7.0");
		edt(() -> {
			find(route, JTable.class).get(0).setValueAt("2.0", 1, 3);
			button(route, "Save").doClick();
		});
		Assert.assertEquals("[FG_DC1_CHAIR_C100, PRIORITY, R_TR_P2_DC1_CHAIR, 2.0]", service.getMasterData(9, "*").getData().get(1).toString());
	}

	@Test
	public void failedSaveShowsAnErrorDialog() throws Exception {
		// From here on, every `setSafetyStockData` call throws `RemoteException` before it reaches
		// the service.
		failing = "setSafetyStockData";
		AbstractView ss = show(SafetyStockModifyView.class);
		edt(() -> {
			button(ss, "Search").doClick();
			find(ss, JTable.class).get(0).setValueAt("121", 0, 3);
		});
		// `opened` runs the click and returns the window it opens; the error dialog is expected to
		// carry the view's title.
		JDialog dialog = (JDialog) opened(JDialog.class, button(ss, "Save")::doClick);
		JOptionPane pane = find(dialog, JOptionPane.class).get(0);
		Assert.assertEquals(ss.getTitle(), dialog.getTitle());
		Assert.assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
		// Closes the modal dialog so the event thread is free again before `tearDown`.
		edt(() -> pane.setValue(JOptionPane.OK_OPTION));
	}

	/** A sorter row with no policy ticked sends no options; the sorter then sorts by due date. */
	@Test
	public void sorterWithoutPoliciesSortsByDueDate() throws Exception {
		service.dataLoadAll();
		// Both sorts run on freshly loaded data, the second with an empty option array.
		Assert.assertNull(service.processPlan(Arrays.asList("SALESORDER_SORTER", new Object[] { "QUANTITY" })));
		Assert.assertNull(service.processPlan(Arrays.asList("SALESORDER_SORTER", new Object[0])));
		List<SalesOrderBean> orders = service.getSalesOrderBeans("SO");
		// Equal due dates pass; only a date earlier than the one before it fails.
		for (int i = 1; i < orders.size(); i++)
			Assert.assertFalse(orders.get(i).getDueDate().before(orders.get(i - 1).getDueDate()));
	}

	/**
	 * Searches all rows, sets the cells given as (two values of the row, column, new value), then
	 * saves in the given mode.
	 */
	static void edit(AbstractView view, String mode, Object... cells) throws Exception {
		// Search loads every row before any cell is set. Every row holding both values of a group
		// is set, so a pair that matches several rows edits each of them and a pair that matches
		// none is skipped. The length of `cells` must be a multiple of four.
		edt(() -> {
			button(view, "Search").doClick();
			JTable table = find(view, JTable.class).get(0);
			for (int c = 0; c < cells.length; c += 4)
				for (int row = 0; row < table.getRowCount(); row++)
					if (row(table, row).containsAll(Arrays.asList(cells[c], cells[c + 1])))
						table.setValueAt(cells[c + 3], row, (Integer) cells[c + 2]);
			// With a null mode, no mode button is clicked before Save.
			if (mode != null)
				button(view, null, mode).doClick();
			button(view, "Save").doClick();
		});
	}

	static List<Object> column(JTable table, int column) {
		List<Object> values = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++)
			values.add(table.getValueAt(row, column));
		return values;
	}

	static List<Object> row(JTable table, int row) {
		List<Object> values = new ArrayList<Object>();
		for (int column = 0; column < table.getColumnCount(); column++)
			values.add(table.getValueAt(row, column));
		return values;
	}

	/** Clicks the button on the event thread and answers the option dialog that it shows. */
	static void answer(AbstractButton button, Object input) throws Exception {
		// `invokeAndWait` would hold the test thread until the modal dialog closed, leaving
		// nothing to answer it, so the click is queued with `invokeLater`.
		SwingUtilities.invokeLater(button::doClick);
		// Polls up to 100 times, 100 ms apart (about ten seconds), for a showing dialog that holds
		// an option pane; the sleep runs after each pass.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing() && !find((JDialog) window, JOptionPane.class).isEmpty()) {
					JOptionPane pane = find((JDialog) window, JOptionPane.class).get(0);
					edt(() -> {
						if (input != null)
							pane.setInputValue(input);
						// The input value is set first for input dialogs; setting the value to YES
						// closes the pane's dialog.
						pane.setValue(JOptionPane.YES_OPTION);
					});
					return;
				}
		throw new AssertionError("no dialog");
	}

	/** The button whose action command or tool tip (the key's text) is the key, or whose text is given. */
	static AbstractButton button(Container container, String key, String... text) {
		// When text is given, only an exact `getText` match counts and `key` is ignored. Otherwise
		// `key` must not be null, and it matches either the action command or, through its
		// translated text, the tool tip. The first match in `find` order wins, and null is
		// returned when none matches.
		for (AbstractButton button : find(container, AbstractButton.class))
			if (text.length > 0 ? text[0].equals(button.getText())
					: key.equals(button.getActionCommand()) || text(key) != null && text(key).equals(button.getToolTipText()))
				return button;
		return null;
	}
}
