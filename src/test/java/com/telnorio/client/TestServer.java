package com.telnorio.client;

import com.telnorio.controller.MainController;
import com.telnorio.model.ModelListsManager;
import com.telnorio.server.RMIService;
import com.telnorio.swing.i18n.LanguageTranslator;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;

/**
 * One server for the client tests: the shipped configuration on free loopback ports, its RMI
 * service started and reached through RMIClient, the sample data loaded and planned with the
 * shipped backward script.
 */
public class TestServer {
	private static RMIService service;
	/** The RMI port of the server. */
	public static int port;
	/** The name of its RMI server, which the shipped configuration leaves at the default. */
	public static String name;
	/** The model lists that its service works on. */
	public static ModelListsManager manager;

	public static synchronized RMIService planned() throws Exception {
		if (service == null) {
			LanguageTranslator.getInstance().initialize(MainController.LANGUAGE_PACK);
			port = freePort();
			String xml = new String(Files.readAllBytes(Paths.get(MainController.SERVER_CONFIG)), "UTF-8")
					.replace("PORT=\"1099\"", "PORT=\"" + port + "\"").replace("PORT=\"3099\"", "PORT=\"" + freePort() + "\"");
			MainController controller = new MainController(
					new DefaultConfigurationBuilder().build(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
			name = controller.getServers().keySet().iterator().next();
			controller.getServer(name).start();
			manager = controller.getServer(name).getModelListsManager();
			service = new RMIClient("localhost", String.valueOf(port), name).getService();
			service.dataLoadAll();
			service.runPlanStript("Sample5_LPST_SafetyStock.py");
		}
		return service;
	}

	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}
}
