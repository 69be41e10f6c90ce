/*
 * Models one node of a bill of materials as a graph with weighted links in both directions. Each
 * node keeps its children and parents with a rate per link. addChild writes both sides of a link
 * in one call. getBOMDepth measures the longest parent chain up to a root and caches the result.
 * Subclasses supply the node type and the confirm and clear behaviour for an activity.
 */
package com.telnorio.model;

import com.telnorio.model.policy.AlternatePolicy;
import com.telnorio.util.Model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Node of Bill of Materials.
 */
public abstract class BOMNode extends Model {
	/**
	 * Shared placeholder node whose type is BOMNodeType.NULL and whose confirm and clear do
	 * nothing.
	 */
	public static BOMNode NULL = new BOMNode("NULL") {
		@Override
		public BOMNodeType getType() {
			return BOMNodeType.NULL;
		}

		@Override
		public void confirm(AbstractActivity activity) {
		}

		@Override
		public void clear(AbstractActivity activity) {
		}
	};

	/**
	 * -1 means the depth has not been computed yet. getBOMDepth sets it on first use, and nothing
	 * in this class resets it.
	 */
	private int bomDepth = -1;
	private double cost;
	private AlternatePolicy alternatePolicy;
	private String description;

	/**
	 * Children and their rates are parallel lists, so index i in one matches index i in the other.
	 * Both lists stay null until the first addChild, and a null list is what makes isLeaf true.
	 * The parent lists follow the same rule for isRoot.
	 */
	ArrayList<BOMNode> children;
	ArrayList<Double> childrenRate;
	ArrayList<BOMNode> parents;
	ArrayList<Double> parentsRate;

	public BOMNode(String id) {
		super(id);
	}

	public BOMNode(String id, String description) {
		super(id);
		this.description = description;
	}

	public BOMNode(String id, double cost, String description) {
		super(id);
		this.cost = cost;
		this.description = description;
	}

	public BOMNode(String id, Object subId, String description) {
		super(id, subId);
		this.description = description;
	}

	public BOMNode(String id, Object subId, double cost, String description) {
		super(id, subId);
		this.cost = cost;
		this.description = description;
	}

	public abstract BOMNodeType getType();

	public abstract void confirm(AbstractActivity activity);

	public abstract void clear(AbstractActivity activity);

	public double getCost() {
		return cost;
	}

	void setCost(double newCost) {
		this.cost = newCost;
	}

	public AlternatePolicy getAlternatePolicy() {
		return alternatePolicy;
	}

	public void setAlternatePolicy(AlternatePolicy alternatePolicy) {
		this.alternatePolicy = alternatePolicy;
	}

	public boolean hasAlternatePolicy() {
		return alternatePolicy != null;
	}

	public double getYield() {
		return 1;
	}

	public String getDescription() {
		return description;
	}

	public boolean isRoot() {
		return parents == null;
	}

	public boolean isLeaf() {
		return children == null;
	}

	public boolean hasSplitChildren() {
		return !isLeaf() && children.size() > 1;
	}

	/**
	 * Rejects a null child or a negative rate, then links both ways: the child records this node
	 * as a parent with the same rate. A child that is already present is ignored, so its first
	 * rate is kept.
	 */
	public void addChild(BOMNode child, double rate) {
		if (child == null || rate < 0) {
			throw new IllegalArgumentException("Invalid parameter value.");
		}

		if (children == null) {
			children = new ArrayList<BOMNode>();
			childrenRate = new ArrayList<Double>();
		}

		if (!children.contains(child)) {
			children.add(child);
			childrenRate.add(Double.valueOf(rate));
			child.setParent(this, rate);
		}
	}

	public Iterator<BOMNode> getChildren() {
		return isLeaf() ? null : children.iterator();
	}

	public int getChildrenSize() {
		return children == null ? 0 : children.size();
	}

	public double getChildRate(int index) {
		if (isLeaf() || index < 0 || index >= childrenRate.size()) {
			throw new RuntimeException("Not found child rate!");
		}

		return childrenRate.get(index).doubleValue();
	}

	public double getChildRate(BOMNode child) {
		// A leaf answers 1 for any node. Otherwise a node that is not a child gives indexOf -1,
		// which the index overload rejects with a RuntimeException.
		return isLeaf() ? 1 : getChildRate(children.indexOf(child));
	}

	public boolean hasChild(BOMNode node) {
		return isLeaf() ? false : children.contains(node);
	}

	public boolean hasParent(BOMNode node) {
		return isRoot() ? false : parents.contains(node);
	}

	private void setParent(BOMNode parent, double rate) {
		if (parent == null || rate < 0) {
			throw new IllegalArgumentException("Invalid parameter value.");
		}

		if (parents == null) {
			parents = new ArrayList<BOMNode>();
			parentsRate = new ArrayList<Double>();
		}

		if (!parents.contains(parent)) {
			parents.add(parent);
			parentsRate.add(Double.valueOf(rate));
		}
	}

	public Iterator<BOMNode> getParents() {
		return isRoot() ? null : parents.iterator();
	}

	public int getParentsSize() {
		return parents == null ? 0 : parents.size();
	}

	public double getParentRate(int index) {
		if (isRoot() || index < 0 || index >= parentsRate.size()) {
			throw new RuntimeException("Not found parent rate!");
		}

		return parentsRate.get(index).doubleValue();
	}

	public double getParentRate(BOMNode parent) {
		return isRoot() ? 1 : getParentRate(parents.indexOf(parent));
	}

	/**
	 * Example: a node whose parents are root R and node B, where B's parent is R, scores 1 through
	 * R and 2 through B, so its depth is 2.
	 */
	public int getBOMDepth() {
		if (isRoot()) {
			return 0;
		}

		if (bomDepth == -1) {
			bomDepth = fineBOMDepth(this, 0);
		}

		return bomDepth;
	}

	/**
	 * Only called for non-root nodes, so getParents never returns null here or in the recursive
	 * calls. depth counts the edges walked so far.
	 */
	private int fineBOMDepth(BOMNode node, int depth) {
		int temp = 0;
		Iterator<BOMNode> it = node.getParents();
		while (it.hasNext()) {
			BOMNode parent = it.next();
			int next = depth + 1;

			if (parent.isRoot()) {
				if (next > temp) {
					temp = next;
				}
				continue;
			} else {
				int d = fineBOMDepth(parent, next);
				if (d > temp) {
					temp = d;
				}
			}
		}

		return temp;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!super.equals(o) || !(o instanceof BOMNode)) {
			return false;
		}

		BOMNode another = (BOMNode) o;

		// Adds a null-safe comparison of alternate policy and description to Model's check. Cost
		// and links are not compared.
		return !(another.alternatePolicy == null ? alternatePolicy != null : !another.alternatePolicy
				.equals(alternatePolicy))
				&& !(another.description == null ? description != null : !another.description.equals(description));
	}
}
