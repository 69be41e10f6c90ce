package com.telnorio.client;

import com.telnorio.server.RMIService;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * Looks up the RMI service that the server binds at //host:port/serverName.
 */
public class RMIClient {
	private String url;

	public RMIClient(String host, String port, String serverName) {
		this.url = "//" + host + ":" + port + "/" + serverName;
	}

	public RMIService getService() throws MalformedURLException, RemoteException, NotBoundException {
		return (RMIService) Naming.lookup(url);
	}
}
