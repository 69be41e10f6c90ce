package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the order tracking stream: an inventory or a route. A node can have several parents.
 */
public interface OrderTrackable extends Serializable {
	String getId();

	String getType();

	List<OrderTrackable> getParents();
}
