package com.telnorio.controller;

import com.telnorio.data.DataHandler;
import com.telnorio.model.ModelListsManager;
import com.telnorio.processor.ProcessorLocator;
import com.telnorio.server.RMIServer;
import com.telnorio.server.Server;
import com.telnorio.servicer.Servicer;
import com.telnorio.swing.i18n.LanguageTranslator;
import com.telnorio.util.Application;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;

/**
 * Start of the server program. It builds the data handlers, model managers, servicers and servers
 * that HOME/configs/server.xml names, creates the RMI registry of each RMI server, and opens the
 * server window. All maps are keyed by the objects' getName() and keep the configuration's order.
 */
public class MainController {

	/** The language pack, read by the server and the client. */
	public static final String LANGUAGE_PACK = Application.CONFIG + "language.properties";

	public static final String SERVER_CONFIG = Application.CONFIG + "server.xml";

	private Logger logger = Logger.getLogger("com.telnorio.controller");

	private Map<String, DataHandler> dataHandlers = new LinkedHashMap<String, DataHandler>();
	private Map<String, ModelListsManager> mManagers = new LinkedHashMap<String, ModelListsManager>();
	private Map<String, Servicer> servicers = new LinkedHashMap<String, Servicer>();
	private Map<String, Server> servers = new LinkedHashMap<String, Server>();
	private Map<Integer, Registry> registries = new HashMap<Integer, Registry>();

	public MainController(Configuration config) throws Exception {
		for (Configuration conf : config.getChild("DATA_HANDLERS").getChildren("DATA_HANDLER")) {
			DataHandler handler = (DataHandler) Class.forName(conf.getAttribute("CLASS")).newInstance();
			handler.setName(conf.getAttribute("NAME"));
			handler.configure(conf);
			handler.initialize();
			dataHandlers.put(handler.getName(), handler);
		}

		for (Configuration conf : config.getChild("MODEL_MANAGERS").getChildren("MODEL_MANAGER")) {
			ModelListsManager manager = new ModelListsManager(conf.getAttribute("NAME"),
					dataHandlers.get(conf.getAttribute("MASTER")), dataHandlers.get(conf.getAttribute("RESULT")));
			mManagers.put(manager.getName(), manager);
		}

		ProcessorLocator locator = new ProcessorLocator();
		locator.configure(config);
		locator.initialize();

		for (Configuration conf : config.getChild("SERVICERS").getChildren("SERVICER")) {
			Servicer servicer = (Servicer) Class.forName(conf.getAttribute("CLASS")).newInstance();
			servicer.setName(conf.getAttribute("NAME"));
			servicer.setProcessorLocator(locator);
			servicer.setModelListsManager(mManagers.get(conf.getAttribute("MANAGER")));
			servicer.configure(conf);
			servicer.initialize();
			servicers.put(servicer.getName(), servicer);
		}

		for (Configuration conf : config.getChild("SERVERS").getChildren("SERVER")) {
			Server server = (Server) Class.forName(conf.getAttribute("CLASS")).newInstance();
			server.configure(conf);
			server.setServicer(servicers.get(conf.getAttribute("SERVICER")));
			server.initialize();
			// RMIServer.start() binds to a registry on its port, which this JVM holds; RMI servers
			// on one port share it.
			if (server instanceof RMIServer && !registries.containsKey(server.getPort())) {
				registries.put(server.getPort(), LocateRegistry.createRegistry(server.getPort()));
			}
			servers.put(server.getName(), server);
		}
	}

	public Map<String, DataHandler> getDataHandlers() {
		return dataHandlers;
	}

	public Map<String, ModelListsManager> getMManagers() {
		return mManagers;
	}

	public ModelListsManager getMManager(String mmName) {
		return mManagers.get(mmName);
	}

	public void loadMManager(String mmName) {
		getMManager(mmName).loadAll();
	}

	public Map<String, Server> getServers() {
		return servers;
	}

	public Server getServer(String serverName) {
		return servers.get(serverName);
	}

	/**
	 * Stops the servers, disposes the servicers, releases the handlers and the registries. A
	 * failure is logged and the rest still run.
	 */
	public void dispose() {
		for (Server server : servers.values()) {
			try {
				server.stop();
			} catch (Exception e) {
				logger.warning("Server[" + server.getName() + "] failed to stop: " + e);
			}
		}
		for (Servicer servicer : servicers.values()) {
			servicer.dispose();
		}
		for (DataHandler handler : dataHandlers.values()) {
			try {
				handler.release();
			} catch (Exception e) {
				logger.warning("DataHandler[" + handler.getName() + "] failed to release: " + e);
			}
		}
		for (Registry registry : registries.values()) {
			try {
				UnicastRemoteObject.unexportObject(registry, true);
			} catch (Exception e) {
				logger.warning("RMI registry failed to close: " + e);
			}
		}
	}

	/**
	 * The language pack is loaded first: window classes read their texts when they load.
	 */
	public static void main(String[] args) throws Exception {
		LanguageTranslator.getInstance().initialize(LANGUAGE_PACK);
		Configuration config = new DefaultConfigurationBuilder().buildFromFile(SERVER_CONFIG);
		new MainFrame(new MainController(config));
	}
}
