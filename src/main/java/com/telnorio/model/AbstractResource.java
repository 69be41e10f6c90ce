package com.telnorio.model;

import com.telnorio.util.BucketCalendar;
import com.telnorio.util.Model;
import com.telnorio.util.PartialBucketCalendar;
import com.telnorio.util.TimeBucket;

import java.util.List;

/**
 * Labor, Machine
 */
public abstract class AbstractResource extends Model implements Regionable {

	/**
	 * Change this only through setStage, so the stage's resource list stays in step.
	 */
	private Stage stage;

	/** 
	 * Resource의 생성자 - id를 초기화함
	 * @param id 자원의 일련번호
	 */
	public AbstractResource(String id) {
		super(id);
	}

	/**
	 * 자원에 Stage 정보가 있는지 여부를 반환함
	 * @return boolean Stage 존재 여부
	 */
	public boolean hasStage() {
		if(stage != null) return true;
		return false;
	}

	/**
	 * Stage 정보를 반환함
	 * @return Stage 자원의 생산단계 정보
	 */
	public Stage getStage() { return stage; }

	/**
	 * 리소스가 위치한 Stage를 공장구조에 맞게 수정함
	 * @param newStage 생산단계 정보
	 */
	void setStage(Stage newStage) {
		// The resource is removed from the old stage before the field is replaced, since the old
		// reference is lost afterwards. Passing null just detaches it.
		if (stage != null) {
			stage.removeResource(this);
		}

		this.stage = newStage;
		if (stage != null) {
			stage.addResource(this);
		}
	}

	/**
	 * 리소스에 계획된 활동 정보를 반환함
	 * @return List 계획된 활동들의 정보
	 */
	public abstract List<RouteActivity> getPlannedActivities();

	/**
	 * 리소스에 계획된 활동을 추가함
	 * @param activity 활동
	 */
	abstract void addPlannedActivity(RouteActivity activity);

	/**
	 * 리소스에 계획된 활동인지 여부를 확인함
	 * @param activity 활동
	 */
	abstract boolean isPlannedActivity(RouteActivity activity);

	/**
	 * 리소스에 계획중인 활동 정보를 반환함
	 * @return List 계획중인 활동들의 정보
	 */
	public abstract List<RouteActivity> getPlanningActivities();

	/**
	 * 리소스에 계획중인 활동을 추가함
	 * @param activity 활동
	 */
	abstract void addPlanningActivity(RouteActivity activity);

	/**
	 * 리소스 활동정보를 클리어 작업을 함
	 * @param activity 정보를 확인해야 하는 활동
	 */
	abstract void clearActivity(AbstractActivity activity);

	/**
	 * 리소스 활동정보를 컨펌함
	 * @param activity 정보를 확인해야 하는 활동
	 */
	abstract void confirmActivity(AbstractActivity activity);

	/** 계획된 캘린더 정보를 반환함 */
	public abstract BucketCalendar getPlannedCalendar();

	/** 계획중인 캘린더 정보를 리턴함 */
	public abstract PartialBucketCalendar getPlanningCalendar();

	/**
	 * 사용가능한 용량을 반환함
	 * @param tb 시간버켓
	 * @return double 가용시간
	 */
	public abstract double getAvailableCapacity(TimeBucket tb);

	/** 모든용량을 반환함 */
	public abstract double getInitialCapacity(TimeBucket tb);

	/** 해당시간이 휴무일인지 확인함 */
	public abstract boolean isHoliday(TimeBucket tb);

	/** 자원의 타입을 반환함 */
	public abstract ResourceType getType();

	/**
	 *  자원에 할당되어져 있는 수량을 반환함
	 * @param tb TimeBucket
	 * @return double 자원에 할당되어져 있는 수량
	 */
	public abstract double getAllocatedQty(TimeBucket tb);

	/**
	 * Job Change Time을 반환함
	 * @param tb TimeBucket
	 * @param newRouting 새로운 라우팅 제품
	 * @return JobChangeTime 리소스와 라우팅의 Job Change 시간 정보
	 */
	public JobChangeTime getJobChangeTime(TimeBucket tb, Route newRouting) { return null; }

	/**
	 * 오브젝트의 비교를 수행함
	 * @param o 오브젝트
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		// Resources are equal only if Model equality holds and the stages are equal; two null
		// stages count as equal.
		if (super.equals(o) && o instanceof AbstractResource) {
			AbstractResource another = (AbstractResource) o;
			return (another.stage == null ? stage == null :
					another.stage.equals(stage));
		}

		return false;
	}
}
