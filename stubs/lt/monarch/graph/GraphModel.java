/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): the model the graph view
 * reads, its nodes and the links that leave each node.
 */
package lt.monarch.graph;

import java.util.Iterator;

public interface GraphModel {
	Iterator<?> getNodes();

	Iterator<?> getLinksFrom(Object node);
}
