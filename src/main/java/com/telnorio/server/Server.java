/*
 * Base class for remote servers. It is exported for RMI calls by the UnicastRemoteObject
 * constructor and configured through the Avalon lifecycle interfaces. configure reads the name and
 * port and resolves the local host address, setServicer supplies the servicer whose model lists
 * manager subclasses use, and subclasses implement start and stop and move status between the
 * three status strings.
 */
package com.telnorio.server;

import com.telnorio.model.ModelListsManager;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.Statable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Logger;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public abstract class Server extends UnicastRemoteObject
		implements Configurable, Startable, Statable, Initializable {

	public static final String BEFORE_START = "BEFORE START";

	public static final String STARTED = "STARTED";

	public static final String STOPPED = "STOPPED";

	private static final long serialVersionUID = 5312861939982509809L;

	/**
	 * name, host, port and status are package-private, so RMIServer reads and writes them
	 * directly.
	 */
	String name;

	String status = BEFORE_START;

	String host;

	int port;

	private Servicer servicer;

	protected Logger logger = Logger.getLogger("com.telnorio.server");

	public Server() throws Exception {
		super();
	}

	public String getName() {
		return name;
	}

	@Override
	public String getStatus() {
		return status;
	}

	public Servicer getServicer() {
		return servicer;
	}

	/**
	 * Throws NullPointerException until setServicer has been called.
	 */
	public ModelListsManager getModelListsManager() {
		return servicer.getModelListsManager();
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public void setServicer(Servicer servicer)
			throws RemoteException {
		this.servicer = servicer;
	}

	@Override
	public void configure(Configuration conf) throws ConfigurationException {
		// NAME and PORT are optional attributes with defaults, and 1099 is the standard RMI
		// registry port. The host is resolved once here, and "localhost" is used when the local
		// address cannot be resolved.
		name = conf.getAttribute("NAME", "T3SupplyNet");
		try {
			host = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException uhe) {
			host = "localhost";
		}
		port = conf.getAttributeAsInteger("PORT", 1099);
	}

	@Override
	abstract public void start() throws Exception;

	@Override
	abstract public void stop() throws Exception;
}
