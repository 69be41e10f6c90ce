package com.telnorio.server;

import com.telnorio.controller.MainController;
import com.telnorio.model.Version;
import com.telnorio.util.Application;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcClient;

/**
 * @brief An instance of this class serves XML-RPC Service. It can obtain
 *        requests and interpret them by instances that corresponds types of the
 *        requests.
 * 
 */
public class XmlRpcServer extends Server {
	/**
	 * The serialization runtime associates with each serializable class a
	 * version number, called a serialVersionUID, which is used during
	 * deserialization to verify that the sender and receiver of a serialized
	 * object have loaded classes for that object that are compatible with
	 * respect to serialization.
	 */
	private static final long serialVersionUID = -1081722129967067677L;
	
	private WebServer webServer;
	
	public XmlRpcServer() throws Exception
	{
	}

	/**
	 * Creates the web server on the configured port and registers this
	 * instance as handler under the server name.
	 */
	public void initialize() {
		webServer = new WebServer( port );	
		webServer.addHandler( getName(), this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telnorio.server.Server#start()
	 */
	@Override
	public void start() throws Exception {
		webServer.start();
		
		if (logger.isLoggable(Level.INFO)) {
	 		logger.info("T\u00b3SupplyNet XML-RPC Service starts...");
	 	}
	 	
	 	status = "STARTED";	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telnorio.server.Server#stop()
	 */
	@Override
	public void stop() throws Exception {
		if( status.equals( "STARTED")) {
			webServer.shutdown();
			
			if (logger.isLoggable(Level.INFO)) {
		 		logger.info("T\u00b3SupplyNet XML-RPC Service stoped...");
		 	}
		 	
		 	status = "STOPPED";
		}
		
	}
	
	public Boolean dataLoadAll() {
		getModelListsManager().loadAll();
		return getModelListsManager().isDataLoaded();
	}
	
	public String runPlanStript(String scriptFileName) {
		try {
			String scriptPath = Application.SCRIPT + scriptFileName;
			if (!isInScriptFolder(scriptPath)) {
				throw new IllegalArgumentException("Script is outside the script folder: " + scriptFileName);
			}
			getServicer().runScript(scriptPath);
		} catch (Exception e) {
			return e.toString();
		}
		return "Plan succeed";
	}
	
	private static boolean isInScriptFolder(String scriptPath) throws IOException {
		File base = new File(Application.SCRIPT).getCanonicalFile();
		File script = new File(scriptPath).getCanonicalFile();
		for (File f = script.getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(base)) {
				return true;
			}
		}
		return false;
	}
	
	public Boolean dataSaveAll(String releaseLevel, String description) {
		Version version = Version.getDateVersion();
		version.setReleaseLevel(releaseLevel);
		version.setDescription(description);
		return getModelListsManager().saveAll(version);
	}
	
	public static void main(String args[]) throws Exception {
		try {
			XmlRpcServer server = new XmlRpcServer();
			server.port = 3099;
			server.name = "XMLRPC";
			// The servicer of the shipped configuration's XML-RPC server.
			server.setServicer(new MainController(new DefaultConfigurationBuilder().buildFromFile(
					MainController.SERVER_CONFIG)).getServer("XMLRPC").getServicer());
			server.initialize();
			server.start();

			/* Call the server, and get our result. */
			XmlRpcClient xmlrpc = new XmlRpcClient("http://localhost:3099/XMLRPC");
			boolean loadResult = (Boolean) xmlrpc.execute("XMLRPC.dataLoadAll", new Vector());
			System.out.println("XMLRPC.dataLoadAll - " + loadResult);
			
			Vector params = new Vector();
			params.addElement("Sample5_LPST_SafetyStock.py");
			String runResult = (String) xmlrpc.execute("XMLRPC.runPlanStript", params);
			System.out.println("XMLRPC.runPlanStript - " + runResult);
			
			Vector params2 = new Vector();
			params2.addElement("RELEASE");
			params2.addElement("Version description");
			boolean saveResult = (Boolean) xmlrpc.execute("XMLRPC.dataSaveAll", params2);
			System.out.println("XMLRPC.dataSaveAll - " + saveResult);
			
			server.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}
}
