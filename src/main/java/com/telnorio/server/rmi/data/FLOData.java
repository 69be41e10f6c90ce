/*
 * Collects the ids of a product's flow model in four sets that keep insertion order, and its links
 * in a list. Adding an id that is already in its set does nothing. The getters return the stored
 * collections themselves, so a caller can change the model through them.
 */
package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Nodes and links of the flow model of one product. Each node id is kept once, in the order
 * first added.
 */
public class FLOData implements Serializable {
	private static final long serialVersionUID = 1L;

	private Set<String> inventoryList = new LinkedHashSet<String>();
	private Set<String> routeList = new LinkedHashSet<String>();
	private Set<String> resourceList = new LinkedHashSet<String>();
	private Set<String> resourceSetList = new LinkedHashSet<String>();
	private List<String[]> linkList = new ArrayList<String[]>();

	public void addInventory(String id) {
		inventoryList.add(id);
	}

	public void addRoute(String id) {
		routeList.add(id);
	}

	public void addResource(String id) {
		resourceList.add(id);
	}

	public void addResourceSet(String id) {
		resourceSetList.add(id);
	}

	/**
	 * Links are not deduplicated: adding the same from, to and label twice stores two separate
	 * arrays.
	 */
	public void addLink(String from, String to, String label) {
		linkList.add(new String[] { from, to, label });
	}

	public Set<String> getInventoryList() {
		return inventoryList;
	}

	public Set<String> getRouteList() {
		return routeList;
	}

	public Set<String> getResourceList() {
		return resourceList;
	}

	public Set<String> getResourceSetList() {
		return resourceSetList;
	}

	/**
	 * Links as {from, to, label}.
	 */
	public List<String[]> getLinkList() {
		return linkList;
	}

	public boolean isEmpty() {
		// A single node id or a single link is enough to make this false.
		return inventoryList.isEmpty() && routeList.isEmpty() && resourceList.isEmpty()
				&& resourceSetList.isEmpty() && linkList.isEmpty();
	}
}
