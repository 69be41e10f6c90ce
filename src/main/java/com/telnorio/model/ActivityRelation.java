/*
 * Holds an activity's links to preceding and following activities as two pairs of parallel lists,
 * each linked activity matched by position to a pegged quantity. Adds append to both lists of a
 * pair, removals take the same index from both, and the totals sum those quantities, either for
 * all links or only for activities on a given BOM node.
 */
package com.telnorio.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity간 관계 정보를 갖고 있음
 */
public final class ActivityRelation {

	private List<AbstractActivity> preActs =
								new ArrayList<AbstractActivity>(1);
	private List<AbstractActivity> postActs =
								new ArrayList<AbstractActivity>(1);
	/**
	 * Created on the first add; entry i is the pegged quantity for preActs entry i, so both lists
	 * must always change together.
	 */
	private List<Double> preActAttributes;
	private List<Double> postActAttributes;

	/**
	 * 이전 활동에 대한 정보를 반환함
	 * @return List 이전 활동의 정보
	 */
	public List<AbstractActivity> getPreActivities() {
		// A read-only view that follows later adds and removes, so callers that remove links while
		// iterating copy it first, as AbstractActivity.clear does.
		return Collections.unmodifiableList(preActs);
	}

	/**
	 * 다음 활동에 대한 정보를 반환함
	 * @return List 다음 활동의 정보
	 */
	public List<AbstractActivity> getPostActivities() {
		return Collections.unmodifiableList(postActs);
	}

	/**
	 * 해당 이전 활동과 연결된 수량을 리턴함
	 * @param activity 활동
	 * @return 해당 활동과 연결된 수량
	 */
	public double getPrePeggedQty(AbstractActivity activity) {
		// indexOf matches by equals and finds the first occurrence; an activity not in the list
		// gives -1, and get then throws IndexOutOfBoundsException.
		int index = preActs.indexOf(activity);

		return preActAttributes.get(index).doubleValue();
	}

	/**
	 * 해당 다음 활동과 연결된 수량을 반환함
	 * @param activity 활동
	 * @return 해당 활동과 연결된 수량
	 */
	public double getPostPeggedQty(AbstractActivity activity) {
		int index = postActs.indexOf(activity);

		return postActAttributes.get(index).doubleValue();
	}

	void addPreActivity(AbstractActivity activity) {
		// Without an explicit quantity the link pegs the absolute activity quantity, so a quantity
		// of -5 is stored as 5.
		addPreActivity(activity, Math.abs(activity.getQuantity()));
	}
	void addPostActivity(AbstractActivity activity) {
		addPostActivity(activity,  Math.abs(activity.getQuantity()));
	}
	void addPreActivity(AbstractActivity activity, double attribute) {
		if (activity != null) {
			preActs.add(activity);
			if (preActAttributes == null)
				preActAttributes = new ArrayList<Double>(1);
			preActAttributes.add(attribute);
		}
	}
	
	void addPostActivity(AbstractActivity activity, double attribute) {
		if (activity != null) {
			postActs.add(activity);
			if (postActAttributes == null)
				postActAttributes = new ArrayList<Double>(1);
			postActAttributes.add(attribute);
		}
	}

	double getTotalPrePeggedQty() {
		return getPeggedQty(preActs, preActAttributes);
	}

	double getTotalPostPeggedQty() {
		return getPeggedQty(postActs, postActAttributes);
	}

	double getTotalPrePeggedQty(BOMNode preNode) {

		if (preNode.getType().isInventory()) {
			Inventory inventory = (Inventory) preNode;

			// With alternates, only the alternate materials are summed, each matched by identity:
			// alternates pegged at 3 and 4 give 7.
			if (inventory.hasAlternateMaterials()) {
				double total = 0;
				for (Inventory alterInven : inventory.getAlternateMaterials()) {
					total +=
								getPeggedQty(preActs, preActAttributes,
										alterInven);
				}
				return total;
			}
		}

		return getPeggedQty(preActs, preActAttributes, preNode);
	}

	double getTotalPostPeggedQty(BOMNode postNode) {
		return getPeggedQty(postActs, postActAttributes, postNode);
	}

	void removePreActivity(AbstractActivity activity) {
		if (preActAttributes != null) {
			// The index is taken before preActs changes so the matching attribute is dropped;
			// remove(Object) below drops that same first occurrence.
			int index = preActs.indexOf(activity);
			preActAttributes.remove(index);
		}
		preActs.remove(activity);
	}

	void removePostActivity(AbstractActivity activity) {
		if (postActAttributes != null) {
			int index = postActs.indexOf(activity);
			postActAttributes.remove(index);
		}
		postActs.remove(activity);
	}
	
	/**
	 * The attribute lists stay allocated but empty, so later adds reuse them.
	 */
	public void clear() {
		preActs.clear();
		postActs.clear();

		if (preActAttributes != null) {
			preActAttributes.clear();
		}

		if (postActAttributes != null) {
			postActAttributes.clear();
		}
	}

	private double getPeggedQty(List<AbstractActivity> acts, List<Double> attributes) {

		// 속성값이 없으면 활동 수량의 절대값을, 있으면 속성값을 합산함
		double peggedQty = 0;
		if (acts.size() != 0) {
			// Every add goes through the attribute overloads, so once any activity has been added
			// the attribute list exists and its values are summed here.
			if (attributes == null) {
				for (AbstractActivity act : acts) {
					peggedQty += Math.abs(act.getQuantity());
				}
				return peggedQty;
			} else {
				for (double attribute : attributes) {
					peggedQty += attribute;
				}
				return peggedQty;
			}
		} else {
			// 준비(또는 다음)활동 정보 없음
			peggedQty = 0;
		}

		return peggedQty;
	}

	private double getPeggedQty(
			List<AbstractActivity> acts, List<Double>attributes, BOMNode node) {

		double peggedQty = 0;

		if (acts.size() != 0) {

			if (attributes == null) {
				for (AbstractActivity act : acts) {
					// The node is matched by reference, not by equals.
					if (act.getBOMNode() == node) {
						peggedQty += Math.abs(act.getQuantity());
					}
				}
				return peggedQty;
			} else {
				// Index i walks acts and attributes together, relying on their parallel order.
				for (int i = 0; i < acts.size(); i++) {
					if (acts.get(i).getBOMNode() == node)
						peggedQty += attributes.get(i);
				}
				return peggedQty;
			}
		}
		peggedQty = 0;

		return peggedQty;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ActivityRelation) {
			ActivityRelation another = (ActivityRelation) o;

			// Equality compares only the activity lists, in order, and ignores the pegged
			// quantities.
			return ((another.preActs == null ?
					preActs == null : another.preActs.equals(preActs)) &&
					(another.postActs == null ?
							postActs == null : another.postActs.equals(postActs)));
		}

		return false;
	}

    @Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Pre-acitivities[")
			.append(getActivityIds(preActs, preActAttributes))
			.append("], Post-acitivities[")
			.append(getActivityIds(postActs, postActAttributes))
			.append("]");

		return sb.toString();
	}

	private String getActivityIds(
		List<AbstractActivity> activities, List<Double> attributes) {
		StringBuffer ids = new StringBuffer();

		int size = activities.size();

		if (attributes == null) {
			for (int i = 0; i < size; i++) {
				ids.append(activities.get(i).getId()).append(", ");
			}
		} else {
			for (int i = 0; i < size; i++) {
				ids.append("(").append(activities.get(i).getId())
				.append("-").append(attributes.get(i)).append(")")
				.append(", ");
			}
		}

		// Trims the trailing separator, so "(a-2.0), (b-3.0), " becomes "(a-2.0), (b-3.0)".
		if (size > 0)
			ids.delete(ids.length() - 2, ids.length());

		return ids.toString();
	}
}
