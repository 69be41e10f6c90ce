/*
 * Builds the server program's MainController from the shipped server.xml text, with PORT="1099"
 * rewritten to a chosen RMI port and PORT="3099" to a free port. The servers, model managers and
 * data handlers it wires are then checked. One controller built in setUp is shared by the tests
 * that only read it or start its RMI server. Tests that start other servers or need another
 * configuration build their own controller and dispose it. The RMI service is reached through
 * Naming on localhost and the XML-RPC service through an XmlRpcClient on the server's port.
 */
package com.telnorio.controller;

import com.telnorio.data.DataHandler;
import com.telnorio.data.JdbcDataHandler;
import com.telnorio.data.XmlDataHandler;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.SalesOrderDetail;
import com.telnorio.server.RMIService;
import com.telnorio.server.Server;
import com.telnorio.server.rmi.data.ServerData;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.xmlrpc.XmlRpcClient;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server program's jobs through MainController's wiring of the shipped configuration
 * (user.home = the runtime folder), on free loopback ports and without a window.
 */
public class MainControllerTest {
	/**
	 * Shared by the tests for the whole class and disposed once after them.
	 */
	static MainController controller;
	static int rmiPort;
	/** The RMI server without a NAME in the configuration, under the default name. */
	static String rmiName;

	@BeforeClass
	public static void setUp() throws Exception {
		rmiPort = freePort();
		controller = build(rmiPort);
		// Relies on the RMI server being the first key, the order serverInfo asserts as RMI, DB,
		// XMLRPC.
		rmiName = controller.getServers().keySet().iterator().next();
	}

	@AfterClass
	public static void tearDown() {
		controller.dispose();
	}

	static int freePort() throws Exception {
		// Binding port 0 lets the system choose a free port; the socket is closed so the server
		// under test can bind it.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	/** The shipped server.xml with its ports moved to the given RMI port and a free XML-RPC port. */
	static MainController build(int port) throws Exception {
		// Only the exact attribute texts PORT="1099" and PORT="3099" are replaced. The second
		// replacement asks for its own free port each time build runs.
		String xml = new String(Files.readAllBytes(Paths.get(MainController.SERVER_CONFIG)), "UTF-8")
				.replace("PORT=\"1099\"", "PORT=\"" + port + "\"").replace("PORT=\"3099\"", "PORT=\"" + freePort() + "\"");
		return new MainController(new DefaultConfigurationBuilder().build(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
	}

	static String managerOf(String serverName) {
		return controller.getServer(serverName).getModelListsManager().getName();
	}

	@Test
	public void serverInfo() {
		// The RMI server takes the client's default name; every server's manager and handlers are
		// found under their names, as the server window looks them up.
		Assert.assertEquals(Arrays.asList(rmiName, "DB", "XMLRPC"), Arrays.asList(controller.getServers().keySet().toArray()));
		for (Server server : controller.getServers().values()) {
			// No server has been started yet, so each is still in its before-start state.
			Assert.assertEquals(Server.BEFORE_START, server.getStatus());
			ModelListsManager manager = controller.getMManager(server.getModelListsManager().getName());
			Assert.assertSame(server.getModelListsManager(), manager);
			DataHandler master = controller.getDataHandlers().get(manager.getMasterDataHandler().getName());
			// An XML handler is expected to report readable and any other handler connected.
			Assert.assertEquals(master instanceof XmlDataHandler ? XmlDataHandler.READABLE
					: JdbcDataHandler.CONNECTED, master.getStatus());
			Assert.assertNotNull(controller.getDataHandlers().get(manager.getResultDataHandler().getName()));
		}
	}

	@Test
	public void dataLoadAndUnload() {
		String name = managerOf(rmiName);
		controller.loadMManager(name);
		Assert.assertEquals(ModelListsManager.LOADED, controller.getMManager(name).getStatus());
		// Clearing the manager returns it from loaded to unloaded.
		controller.getMManager(name).clear();
		Assert.assertEquals(ModelListsManager.UNLOADED, controller.getMManager(name).getStatus());
	}

	@Test
	public void rmiServiceRunsThePlanScripts() throws Exception {
		Server server = controller.getServer(rmiName);
		server.start();
		String url = "//localhost:" + rmiPort + "/" + rmiName;
		// The bound name is the RMI server's key, on the rewritten port, so the lookup reaches the
		// server just started.
		RMIService service = (RMIService) Naming.lookup(url);
		Assert.assertTrue(service.isConnected());
		Assert.assertTrue(service.dataLoadAll());
		ServerData data = service.getServerData();
		Assert.assertEquals("PLANNER", data.getServiceName());
		Assert.assertNotNull(data.getPlanHorizon());

		List<String> scripts = service.getScriptFileNames();
		Assert.assertTrue(scripts.contains("Sample5_LPST_SafetyStock.py"));
		// Writes, reads back and deletes a temporary script; the final list must match the one
		// taken before the save.
		service.saveScriptFile("Test_Tmp.py", "x = 1\n");
		Assert.assertEquals("x = 1\n", service.getScriptContents("Test_Tmp.py"));
		Assert.assertTrue(service.deleteScriptFile("Test_Tmp.py"));
		Assert.assertEquals(scripts, service.getScriptFileNames());

		for (String script : scripts) {
			// A null result means the script ran. Each run must also leave problem details and
			// KPIs that are not empty.
			Assert.assertNull(script, service.runPlanStript(script));
			Assert.assertFalse(script, service.getProblem().getDetail().isEmpty());
			Assert.assertFalse(script, service.getKPI().isEmpty());
		}
		// A step is a list of its name and an Object[] of arguments; null again means success.
		Assert.assertNull(service.processPlan(Arrays.<Object>asList("PLANTYPE_SETTING", new Object[] { "FCIM" })));
		// A failing script or step comes back as its error text.
		Assert.assertNotNull(service.runPlanStript("Missing.py"));
		Assert.assertTrue(service.processPlan(Arrays.<Object>asList("NO_SUCH_STEP", new Object[0])).contains("NO_SUCH_STEP"));

		server.stop();
		Assert.assertEquals(Server.STOPPED, server.getStatus());
		try {
			// After stop the name must be unbound, so the lookup has to throw NotBoundException.
			Naming.lookup(url);
			Assert.fail("still bound");
		} catch (NotBoundException e) {
		}
	}

	@Test
	public void xmlRpcServiceRunsTheShippedScripts() throws Exception {
		// Its own controller with fresh ports, so this XML-RPC server and its data are apart from
		// the shared controller.
		MainController other = build(freePort());
		Server server = other.getServer("XMLRPC");
		server.start();
		XmlRpcClient client = new XmlRpcClient("http://localhost:" + server.getPort() + "/XMLRPC");
		Assert.assertEquals(Boolean.TRUE, client.execute("XMLRPC.dataLoadAll", new Vector<Object>()));
		Vector<Object> params = new Vector<Object>(Arrays.asList("Sample1_EFT.py"));
		// The XML-RPC call returns the text "Plan succeed" on success rather than null.
		Assert.assertEquals("Plan succeed", client.execute("XMLRPC.runPlanStript", params));
		// The order hard-pegged to the firm order, with 15 netted from stock, gets its 40 and no more.
		SalesOrderDetail so = (SalesOrderDetail) server.getModelListsManager()
				.getModelList(ModelListType.SALESORDER_DETAIL).getModel("SO_1004:SP_D300:2027/03/09 16:00");
		Assert.assertEquals(40, so.getTotalDeliveryQty(), 1e-9);
		// A name outside the scripts folder is refused.
		params.set(0, "../configs/server.xml");
		Assert.assertNotEquals("Plan succeed", client.execute("XMLRPC.runPlanStript", params));
		Assert.assertEquals(Boolean.TRUE, client.execute("XMLRPC.dataSaveAll",
				new Vector<Object>(Arrays.asList("RELEASE", "test"))));
		other.dispose();
	}

	@Test
	public void disposeStopsTheServers() throws Exception {
		int port = freePort();
		MainController other = build(port);
		for (Server server : other.getServers().values())
			server.start();
		// Every server was started first, so the check shows dispose stops all of them.
		other.dispose();
		for (Server server : other.getServers().values())
			Assert.assertEquals(Server.STOPPED, server.getStatus());
	}

	@Test
	public void loadWithoutDataFileStaysUnloaded() throws Exception {
		// A minimal configuration whose only data handler points at a missing file and serves as
		// both master and result of manager M.
		String xml = "<SERVER_CONFIG><DATA_HANDLERS><DATA_HANDLER NAME=\"X\" CLASS=\"com.telnorio.data.XmlDataHandler\">"
				+ "<URL>data/missing.xml</URL></DATA_HANDLER></DATA_HANDLERS>"
				+ "<MODEL_MANAGERS><MODEL_MANAGER NAME=\"M\" MASTER=\"X\" RESULT=\"X\"/></MODEL_MANAGERS></SERVER_CONFIG>";
		MainController other = new MainController(new DefaultConfigurationBuilder().build(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
		Assert.assertEquals(XmlDataHandler.NOT_READABLE, other.getDataHandlers().get("X").getStatus());
		other.loadMManager("M");
		Assert.assertEquals(ModelListsManager.UNLOADED, other.getMManager("M").getStatus());
		other.dispose();
	}
}
