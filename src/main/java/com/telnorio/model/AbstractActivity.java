package com.telnorio.model;

import com.telnorio.util.Model;
import com.telnorio.util.Periodible;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Job과 Operation은 생산활동을 갖고 있는 것을 나타내는 Activity에서 파생된 클래스
 */
public abstract class AbstractActivity extends Model implements Periodible {

	/** 활동관리를 하기 위해 갖는 코드 */
	public String activityCode = "";
	private ProductionOrder po;
	private BOMNode node;
	private ActivityType type;
	private ActivityRelation relation;

	/**
	 * 생성자 (기본) - 활동ID를 초기화하여 설정하고 BOMNode, 활동타입 관계 정보 셋팅
	 * @param id 활동에 대한 일련번호
	 */
	AbstractActivity(String id, BOMNode node, ActivityType type) {
		super(id);
		this.node = node;
		this.type = type;

		// Each activity owns its own relation. The add methods below update only this side, so the
		// other activity must be linked separately.
		this.relation = new ActivityRelation();
	}

	/** 활동ID를 설정함 */
	public void setId(String id) { this.id = id; }

	/** 해당 활동의 생산오더를 반환함 */
	public ProductionOrder getProductionOrder() { return po; }

	/** 해당 활동의 생산오더가 있는지 여부를 반환함 */
	public boolean hasOwner() { 
		if(po != null) return true;
		return false;
	}

	/**
	 * 생산오더를 셋팅 처리함
	 * @param po 생산오더
	 */
	public void setProductionOrder(ProductionOrder po) { this.po = po; }

	/** BOMNode타입을 반환함 */
	public BOMNodeType getBOMNodeType() { return this.node.getType(); }

	/** 해당 활동의 BOM Node를 반환함 */
	public BOMNode getBOMNode() { return this.node; }

	/** 해당 활동의 BOM Node를 설정함 */
	void setBOMNode(BOMNode node) {
		// A replacement node is taken only when it has the same BOMNodeType as the current one;
		// otherwise the call has no effect. The current node must not be null.
		if (this.node.getType() == node.getType())
			this.node = node;
	}

	/** 해당 활동 타입을 반환함 */
	public ActivityType getActivityType() { return this.type; }

	/**
	 * 해당 활동 타입을 설정함
	 * @param newType 활동 타입 예를들어 Job, Operation
	 */
	public void setActivityType(ActivityType newType) {
		this.type = newType;
	}

	/** 해당 활동간의 relation정보를 반환함 */
	public ActivityRelation getRelation() { return this.relation; }

	/**
	 * 해당 활동들의 준비활동을 추가함
	 * @param activity 활동
	 */
	public void addPreActivity(AbstractActivity activity) {
		// Only a link to this very instance is rejected; a distinct activity that is equal to this
		// one is accepted.
		if (this == activity)
			throw new RuntimeException("Same activities can't relation!");
		relation.addPreActivity(activity);
	}

	/**
	 * 다음 활동 추가
	 * @param activity 활동
	 */
	public void addPostActivity(AbstractActivity activity) {
		if (this == activity)
			throw new RuntimeException("Same activities can't relation!");
		relation.addPostActivity(activity);
	}

	/**
	 * 지정된 속성값을 갖는 준비활동 추가
	 * @param activity 활동
	 * @param attribute 활동속성
	 */
	public void addPreActivity(
				AbstractActivity activity, double attribute) {
		if (this == activity)
			throw new RuntimeException("Same activities can't relation!");
		relation.addPreActivity(activity, attribute);
	}

	/**
	 * 지정된 속성값을 갖는 다음단계 활동 추가
	 * @param activity 활동
	 * @param attribute 활동속성
	 */
	public void addPostActivity(
				AbstractActivity activity, double attribute) {
		if (this == activity)
			throw new RuntimeException("Same activities can't relation!");
		relation.addPostActivity(activity, attribute);
	}

	/** 준비활동에 대한 리스트를 반환함 */
	public List<AbstractActivity> getPreActivities() {
		return relation.getPreActivities();
	}

	/** 다음활동에 대한 리스트를 반환함 */
	public List<AbstractActivity> getPostActivities() {
		return relation.getPostActivities();
	}

	/**
	 * 준비활동에 대한 수량을 반환함
	 * @param activity 활동
	 * @return 해당 준비활동과 연결된 수량
	 */
	public double getPrePeggedQty(AbstractActivity activity) {
		return relation.getPrePeggedQty(activity);
	}

	/**
	 * 다음활동에 대한 수량을 반환함
	 * @param activity 활동
	 * @return 해당 다음활동과 연결된 수량
	 */
	public double getPostPeggedQty(AbstractActivity activity) {
		return relation.getPostPeggedQty(activity);
	}

	/** 전체준비활동 수량을 반환함 */
	public double getTotalPrePeggedQty() {
		return relation.getTotalPrePeggedQty();
	}

	/** 전체다음활동 수량을 반환함 */
	public double getTotalPostPeggedQty() {
		return relation.getTotalPostPeggedQty();
	}

	/**
	 * 입력수량이 있는 자재에 대한 전체 준비활동의 수량을 반환함
	 * @param preNode BOM Node
	 * @return 입력수량값을 갖는 자재의 수량합
	 */
	public double getTotalPrePeggedQty(BOMNode preNode) {
		return relation.getTotalPrePeggedQty(preNode);
	}

	/**
	 * 입력수량이 있는 자재에 대한 전체 다음 활동의 수량을 반환함
	 * @param postNode 부모 BOM Node
	 * @return 출력수량값을 갖는 자재의 수량합
	 */
	public double getTotalPostPeggedQty(BOMNode postNode) {
		return relation.getTotalPostPeggedQty(postNode);
	}

	/**
	 * 해당 활동의 준비활동 정보를 삭제 처리함
	 * @param activity 활동
	 */
	public void removePreActivity(AbstractActivity activity) {
		relation.removePreActivity(activity);
	}

	/**
	 * 해당 활동의 다음활동 정보를 삭제 처리함
	 * @param activity 활동
	 */
	public void removePostActivity(AbstractActivity activity) {
		relation.removePostActivity(activity);
	}

	/** 활동의 수량을 반환함 */
	public abstract double getQuantity();

	/** 현재 활동의 시작 시각(절대적) 반환함 */
	public abstract TimeStamp getStart();

	/** 현재 활동의 종료 시각(절대적) 반환함 */
	public abstract TimeStamp getEnd();

	/** 현재 활동의 시작 버켓을 반환함 */
	public abstract TimeBucket getStartTimeBucket();

	/** 현재 활동의 종료 버켓을 반환함 */
	public abstract TimeBucket getEndTimeBucket();

	/** 현재 활동의 시작 시각을 밀리세컨드 형태로 반환함 */
	public abstract long getStartInMillis();

	/** 현재 활동의 종료 시각을 밀리세컨드 형태로 반환함 */
	public abstract long getEndInMillis();


	/**
	 * 해당 활동의 BOMNode, ProductionOrder정보, 관계정보 삭제 처리함
	 */
	public void clear() {
		// The activity is detached from its node and order first, and then every link is removed
		// in both directions.
		node.clear(this);

		if (po != null) 
			po.clear(this);

		// The list is copied because getPreActivities is an unmodifiable view of the live list,
		// and removing while iterating over that view would fail.
		List<AbstractActivity> preActs = new ArrayList<>(relation.getPreActivities());
		for (AbstractActivity preAct : preActs) {
			relation.removePreActivity(preAct);
			// The back link on the other activity is removed as well, so neither side keeps a
			// reference.
			preAct.getRelation().removePostActivity(this);
		}
	
		List<AbstractActivity> postActs = new ArrayList<>(relation.getPostActivities());
		for (AbstractActivity postAct : postActs) {
			relation.removePostActivity(postAct);
			postAct.getRelation().removePreActivity(this);
		}
	}

	/**
	 * 해당 활동의 BOMNode, ProductionOrder정보, 관계정보 추가 처리함
	 */
	public void confirm() {
		// Confirm registers the activity with its node and order again, but it does not restore
		// links that clear removed.
		node.confirm(this);

		if (po != null)
			po.addActivity(this);
	}

	/**
	 * Activities are ordered by start and then by end. Two activities with equal times compare as
	 * 0 even when equals is false.
	 */
	@Override
	public int compareTo(Model o) {

		if (o instanceof AbstractActivity) {
			AbstractActivity another = (AbstractActivity) o;

			// Explicit comparisons are used because subtracting long millis and casting to int
			// could overflow.
			int result =
				(getStartInMillis() < another.getStartInMillis() ? -1 :
				(getStartInMillis() == another.getStartInMillis() ? 0 : 1));
			if (result == 0) {
				result =
					(getEndInMillis() < another.getEndInMillis() ? -1 :
					(getEndInMillis() == another.getEndInMillis() ? 0 : 1));
			}
			return result;
		}

		return super.compareTo(o);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		if (super.equals(o) && o instanceof AbstractActivity) {
			AbstractActivity another = (AbstractActivity) o;
			// Type is compared by reference, while the order and node use equals.
			return ((another.type == type) &&
					(another.po == null ? po == null : another.po.equals(po)) &&
					(another.node == null ? node == null : another.node.equals(node)));
		}

		return false;
	}

	/**
	 * 오름차순으로 time정렬을 수행이 가능하도록 처리함
	 * @param o1 activity
	 * @param o2 activity
	 */
	public static Comparator<AbstractActivity> TimeComparatorAsc =
								new Comparator<AbstractActivity>() {
		public int compare(AbstractActivity o1, AbstractActivity o2) {
			int result = (o1.getStartInMillis() < o2.getStartInMillis() ? -1 :
				(o1.getStartInMillis() == o2.getStartInMillis() ? 0 : 1));
			if (result != 0) {
				return result;
			}
			result = (o1.getEndInMillis() < o2.getEndInMillis() ? -1 :
				(o1.getEndInMillis() == o2.getEndInMillis() ? 0 : 1));
			return result;
		}
	};
	
	/**
	 * 내림차순으로 time정렬을 수행이 가능하도록 처리함
	 * @param o1 activity
	 * @param o2 activity
	 */
	public static Comparator<AbstractActivity> TimeComparatorDesc =
								new Comparator<AbstractActivity>() {
		// Later end comes first, then later start. For example, ends 20 and 10 put the activity
		// ending at 20 first.
		public int compare(AbstractActivity o1, AbstractActivity o2) {
			int result = (o1.getEndInMillis() < o2.getEndInMillis() ? 1 :
				(o1.getEndInMillis() == o2.getEndInMillis() ? 0 : -1));
			if (result != 0) {
				return result;
			}
			result = (o1.getStartInMillis() < o2.getStartInMillis() ? 1 :
				(o1.getStartInMillis() == o2.getStartInMillis() ? 0 : -1));
			return result;
		}
	};
	
	/**
	 * 오름차순으로 수량(절대값)정렬을 수행이 가능하도록 처리함
	 * @param o1 activity
	 * @param o2 activity
	 */
	public static Comparator<AbstractActivity> QtyComparator =
								new Comparator<AbstractActivity>() {
		public int compare(AbstractActivity o1, AbstractActivity o2) {
			// Absolute values are compared, so quantity 3 sorts before -5.
			double o1Qty = Math.abs(o1.getQuantity());
			double o2Qty = Math.abs(o2.getQuantity());

			return (o1Qty < o2Qty ? -1 : (o1Qty == o2Qty ? 0 : 1));
		}
	};
}
