/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): places nodes in ranks along
 * the flow, each node one rank after the furthest node linking to it; flow direction 0 puts the
 * ranks left to right as columns, any other direction top to bottom as rows.
 */
package lt.monarch.graph.view.layouts;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.monarch.graph.view.LinkView;
import lt.monarch.graph.view.NodeView;
import lt.monarch.graph.view.ViewObject;
import lt.monarch.graph.view.utils.ZoomingUtilities;

public class FlowGraphLayouter {
	private static final int MARGIN = 20;
	private static final int RANK_GAP = 50;
	private static final int NODE_GAP = 20;

	private int flowDirection;

	public void setFlowDirection(int flowDirection) {
		this.flowDirection = flowDirection;
	}

	/** Positions the node views (keyed by model node); the links give the flow. */
	public void layout(Map<Object, NodeView> nodeViews, List<ViewObject> links, double zoomFactor) {
		Map<NodeView, Integer> ranks = new HashMap<NodeView, Integer>();
		for (NodeView node : nodeViews.values())
			ranks.put(node, 0);
		// a rank never reaches the node count, so cycles end
		boolean changed = true;
		for (int pass = 0; changed && pass < nodeViews.size(); pass++) {
			changed = false;
			for (ViewObject view : links) {
				LinkView link = (LinkView) view;
				NodeView origin = nodeViews.get(link.getOriginPin().getModelPin());
				NodeView target = nodeViews.get(link.getTargetPin().getModelPin());
				if (origin == null || target == null)
					continue;
				int rank = ranks.get(origin) + 1;
				if (rank > ranks.get(target) && rank < nodeViews.size()) {
					ranks.put(target, rank);
					changed = true;
				}
			}
		}
		List<List<NodeView>> rows = new ArrayList<List<NodeView>>();
		for (NodeView node : nodeViews.values()) {
			int rank = ranks.get(node);
			while (rows.size() <= rank)
				rows.add(new ArrayList<NodeView>());
			rows.get(rank).add(node);
		}
		boolean horizontal = flowDirection == 0;
		int margin = ZoomingUtilities.zoom(MARGIN, zoomFactor);
		int nodeGap = ZoomingUtilities.zoom(NODE_GAP, zoomFactor);
		// the longest row across the flow, to centre the others on it
		int widest = 0;
		for (List<NodeView> row : rows) {
			int across = 0;
			for (NodeView node : row)
				across += across(node, horizontal) + nodeGap;
			widest = Math.max(widest, across - nodeGap);
		}
		int along = margin;
		for (List<NodeView> row : rows) {
			int depth = 0;
			int total = -nodeGap;
			for (NodeView node : row) {
				depth = Math.max(depth, horizontal ? node.getBoundsInternal().width : node.getBoundsInternal().height);
				total += across(node, horizontal) + nodeGap;
			}
			int pos = margin + (widest - total) / 2;
			for (NodeView node : row) {
				int size = across(node, horizontal);
				int a = along + depth / 2;
				int c = pos + size / 2;
				node.setPosition(horizontal ? new Point(a, c) : new Point(c, a));
				pos += size + nodeGap;
			}
			along += depth + ZoomingUtilities.zoom(RANK_GAP, zoomFactor);
		}
	}

	private static int across(NodeView node, boolean horizontal) {
		Rectangle bounds = node.getBoundsInternal();
		return horizontal ? bounds.height : bounds.width;
	}
}
