/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): the view of a model node,
 * placed by the position of its centre.
 */
package lt.monarch.graph.view;

import java.awt.Point;

public abstract class NodeView extends ViewObject {
	public abstract Object getModelNode();

	public abstract Point getPosition();

	public abstract void setPosition(Point position);
}
