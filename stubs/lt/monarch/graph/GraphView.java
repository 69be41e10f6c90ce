/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): the view of a graph model.
 * It asks its factories for a view of every node and of every link leaving a node, keeps them in
 * layers and registries, places the nodes with its layouter and paints the layers and plugins at
 * its zoom factor.
 */
package lt.monarch.graph;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lt.monarch.graph.view.LinkViewFactory;
import lt.monarch.graph.view.NodeView;
import lt.monarch.graph.view.NodeViewFactory;
import lt.monarch.graph.view.ViewObject;
import lt.monarch.graph.view.ViewObjectListener;
import lt.monarch.graph.view.ViewObjectListenerAdapter;
import lt.monarch.graph.view.layouts.FlowGraphLayouter;

public class GraphView {
	public final ViewLayer baseLayer = new ViewLayer();
	public final ViewLayer areaLayer = new ViewLayer();
	public final ViewLayer nodeLayer = new ViewLayer();
	public final ViewLayer linkLayer = new ViewLayer();
	public final ViewLayer topLayer = new ViewLayer();
	public final ViewRegistry pinRegistry = new ViewRegistry();
	public final ViewRegistry linkRegistry = new ViewRegistry();
	/** Rendering state of the renderer that subclasses read; this stand-in never sets it, so it stays 0. */
	protected int r;

	private final Map<Object, NodeView> nodeViews = new LinkedHashMap<Object, NodeView>();
	private final List<GraphViewPlugin> pluginList = new ArrayList<GraphViewPlugin>();
	private final Set<ViewObject> invalidViews = new LinkedHashSet<ViewObject>();
	private GraphModel model;
	private NodeViewFactory nodeViewFactory;
	private LinkViewFactory linkViewFactory;
	private FlowGraphLayouter layouter;
	private double zoomFactor = 1.0;
	private boolean placeNodes;
	private Component component;

	private final ViewObjectListener listener = new ViewObjectListenerAdapter() {
		public void viewChanged(ViewObject view) {
			repaint();
		}

		public void viewLayoutInvalidated(ViewObject view) {
			invalidViews.add(view);
			repaint();
		}
	};

	public void setNodeViewFactory(NodeViewFactory factory) {
		nodeViewFactory = factory;
	}

	public void setLinkViewFactory(LinkViewFactory factory) {
		linkViewFactory = factory;
	}

	public void setLayouter(FlowGraphLayouter layouter) {
		this.layouter = layouter;
	}

	public void addPlugin(GraphViewPlugin plugin) {
		if (!pluginList.contains(plugin))
			pluginList.add(plugin);
		plugin.setGraphView(this);
	}

	public List<GraphViewPlugin> getPlugins() {
		return pluginList;
	}

	/** Drops the views of the previous model and creates a view for each node and each link of this one. */
	public void setModel(GraphModel model) {
		for (ViewObject view : linkLayer.getViews())
			view.dispose();
		for (ViewObject view : nodeLayer.getViews())
			view.dispose();
		for (ViewObject view : topLayer.getViews())
			view.dispose();
		nodeLayer.clear();
		linkLayer.clear();
		topLayer.clear();
		pinRegistry.clear();
		linkRegistry.clear();
		nodeViews.clear();
		invalidViews.clear();
		this.model = model;
		if (model != null) {
			for (Iterator<?> nodes = model.getNodes(); nodes.hasNext();) {
				Object node = nodes.next();
				NodeView view = nodeViewFactory.createViewFor(node);
				nodeViews.put(node, view);
				nodeLayer.addView(view);
			}
			// all pins are registered now, so each link finds both of its pins
			for (Object node : nodeViews.keySet()) {
				for (Iterator<?> links = model.getLinksFrom(node); links.hasNext();) {
					Object link = links.next();
					ViewObject view = linkViewFactory.createViewFor(node, link);
					linkRegistry.setViewFor(new LinkKey(node, link), view);
					linkLayer.addView(view);
				}
			}
		}
		for (ViewObject view : getViews()) {
			view.setZoomFactor(zoomFactor);
			view.addViewListener(listener);
		}
		placeNodes = true;
		repaint();
	}

	/** Places the nodes again on the next paint. */
	public void revalidate() {
		placeNodes = true;
		repaint();
	}

	public NodeView getNodeView(Object node) {
		return nodeViews.get(node);
	}

	/** The topmost node view that contains the point, or null. */
	public NodeView getNodeViewAt(Point p) {
		List<ViewObject> views = nodeLayer.getViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			if (views.get(i).contains(p))
				return (NodeView) views.get(i);
		}
		return null;
	}

	public double getZoomFactor() {
		return zoomFactor;
	}

	/** Scales the node positions by the change and lays every view out again at the new factor. */
	public void setZoomFactor(double zoomFactor) {
		double ratio = zoomFactor / this.zoomFactor;
		this.zoomFactor = zoomFactor;
		for (ViewObject view : getViews())
			view.setZoomFactor(zoomFactor);
		for (NodeView view : nodeViews.values()) {
			Point p = view.getPosition();
			view.setPosition(new Point((int) Math.round(p.x * ratio), (int) Math.round(p.y * ratio)));
			invalidViews.add(view);
		}
		invalidViews.addAll(linkLayer.getViews());
		repaint();
	}

	/** Lays out what changed since the last call; the component calls it before painting. */
	public void validate(Graphics2D g) {
		if (placeNodes) {
			placeNodes = false;
			for (NodeView view : nodeViews.values())
				view.layout(g);
			if (layouter != null)
				layouter.layout(nodeViews, linkLayer.getViews(), zoomFactor);
			invalidViews.addAll(linkLayer.getViews());
		}
		List<ViewObject> views = new ArrayList<ViewObject>(invalidViews);
		invalidViews.clear();
		for (ViewObject view : views)
			view.layout(g);
	}

	/** The area all views cover, or null without views. */
	public Rectangle getGraphBounds() {
		Rectangle bounds = null;
		for (ViewObject view : getViews()) {
			if (bounds == null)
				bounds = view.getBounds();
			else
				bounds.add(view.getBoundsInternal());
		}
		return bounds;
	}

	public void paint(Graphics2D g) {
		baseLayer.paint(g);
		areaLayer.paint(g);
		linkLayer.paint(g);
		nodeLayer.paint(g);
		topLayer.paint(g);
		for (GraphViewPlugin plugin : pluginList)
			plugin.paint(g);
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	public void repaint() {
		if (component != null)
			component.repaint();
	}

	private List<ViewObject> getViews() {
		List<ViewObject> views = nodeLayer.getViews();
		views.addAll(linkLayer.getViews());
		views.addAll(topLayer.getViews());
		return views;
	}
}
