/*
 * Holds six strings describing the server a client is connected to, all fixed by the constructor
 * and read through getters, with no setters. The plan level and the plan horizon are kept as text
 * and are not parsed here.
 */
package com.telnorio.server.rmi.data;

import java.io.Serializable;

/**
 * Names and settings of the server a client is connected to.
 */
public class ServerData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String serverName;
	private String serverURL;
	private String serviceName;
	private String dataManagerName;
	private String planLevel;
	private String planHorizon;

	/**
	 * All six parameters are String, so arguments passed in the wrong order still compile; callers
	 * must keep this order.
	 */
	public ServerData(String serverName, String serverURL, String serviceName,
			String dataManagerName, String planLevel, String planHorizon) {
		this.serverName = serverName;
		this.serverURL = serverURL;
		this.serviceName = serviceName;
		this.dataManagerName = dataManagerName;
		this.planLevel = planLevel;
		this.planHorizon = planHorizon;
	}

	public String getServerName() {
		return serverName;
	}

	public String getServerURL() {
		return serverURL;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getDataManagerName() {
		return dataManagerName;
	}

	public String getPlanLevel() {
		return planLevel;
	}

	public String getPlanHorizon() {
		return planHorizon;
	}
}
