/*
 * Holds the timing, rate and sizing data for running one route on one resource. Turns that data
 * into lead times, production sizes and capacity figures. The constructor registers the new object
 * with its route, so creating it is enough to attach it. Capacity methods combine a resource's
 * free capacity with an efficiency and a run time rate. The efficiency is time-phased or a
 * default, and a simultaneous resource may override the rate for each member resource.
 */
package com.telnorio.model;

import com.telnorio.model.policy.TimePhasedValue;
import com.telnorio.util.Model;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;

import java.util.HashMap;
import java.util.Map;

/**
 * The relation between a route and a resource. A route can have multiple BORs,
 * each with different resource, run time, set up time, etc. It means that a
 * route can be executed on one of multiple resource and have different operation
 * time.
 */
public final class BOR extends Model {
	private final AbstractResource resource;
	private final Route route;
	private long queueTime;
	private long setupTime;
	private long runTime;
	private long waitTime;
	private long moveTime;
	private long timeBuffer;

	private double setupTimeRate = 0;
	private double runTimeRate = 1;
	private Map<String, Double> runTimeRateMap;
	private double defaultEfficiency = 1;
	private TimePhasedValue timePhasedEfficiency;
	/**
	 * -1 means there is no lot size. getProductionSize then returns the request unchanged, and
	 * getRunTime charges a single run time.
	 */
	private double lotSize = -1;
	private double batchSize = 1;

	public BOR(String id, AbstractResource resource, Route route, long runTime) {
		this(id, resource, route, runTime, 0, 0, 0, 0, 0.0, 1, 1, null, -1, 1);
	}

	public BOR(String id, AbstractResource resource, Route route, long run, long queue, long setup, long wait, long move,
			double setupTimeRate, double runTimeRate, double defaultEfficiency) {
		this(id, resource, route, run, queue, setup, wait, move, setupTimeRate, runTimeRate, defaultEfficiency, null, -1,
				1);
	}

	public BOR(String id, AbstractResource resource, Route route, long run, long queue, long setup, long wait,
			long move, double setupTimeRate, double runTimeRate, double efficiency,
			TimePhasedValue timePhasedEfficiency, double lotSize, double batchSize) {
		super(id);
		// A null route is refused because the constructor calls addBor on it.
		if (route == null) {
			throw new IllegalArgumentException("Route must be not null!");
		}
		this.resource = resource;
		this.route = route;

		this.runTime = run;
		this.queueTime = queue;
		this.setupTime = setup;
		this.waitTime = wait;
		this.moveTime = move;
		this.setupTimeRate = setupTimeRate;
		this.runTimeRate = runTimeRate;
		this.defaultEfficiency = efficiency;
		this.timePhasedEfficiency = timePhasedEfficiency;
		this.route.addBor(this);
		this.lotSize = lotSize;
		this.batchSize = batchSize;
	}

	public AbstractResource getResource() {
		return resource;
	}

	public Route getRoute() {
		return route;
	}

	public void setQueueTime(long queueTime) {
		this.queueTime = queueTime;
	}

	public long getQueueTime() {
		return queueTime;
	}

	public long getSetUpTime() {
		return setupTime;
	}

	public double getLOTSize() {
		return lotSize;
	}

	public double getProductionSize(double requestQty) {
		return getProductionSize(requestQty, lotSize);
	}

	/**
	 * Rounds the request up to the lot unit. A non-positive unit returns the request as it is, and
	 * a unit at least as large as the request is produced whole. Otherwise the unit is added until
	 * the total reaches the request: unit 40 and request 100 give 40, 80, 120.
	 */
	public double getProductionSize(double requestQty, double unit) {
		//LotSize가 정의되지 않은 경우 필요한 수량만큼만 생산한다.
		if (!NumberUtil.isPositive(unit)) {
			return requestQty;
		}
		//LOT Size가 필요한 수량보다 클 때 필요한 수량만큼 생산할 수 있는 생산량
		if (NumberUtil.compare(unit, requestQty) >= 0) {
			return unit;
		}
		//적기 생산을 했을 때, 생산량 : LOT Size 의 배수
		double result = unit;
		while (NumberUtil.compare(result, requestQty) < 0) {
			result += unit;
		}
		return result;
	}

	public long getRunTime(double qty) {
		// With a lot size of 1 or more, run time is charged per started lot: lot 50, qty 120 and
		// run time 10 give ceil(2.4) = 3 lots, so 30. A smaller lot size charges runTime once,
		// whatever the quantity.
		return lotSize >= 1 ? (long) (Math.ceil(qty / lotSize) * runTime) : runTime;
	}

	public long getUnitRunTime() {
		return runTime;
	}

	public long getWaitTime() {
		return waitTime;
	}

	public long getMoveTime() {
		return moveTime;
	}

	public long getTimeBuffer() {
		return timeBuffer;
	}

	public boolean hasTimeBuffer() {
		return timeBuffer > 0;
	}

	public void setTimeBuffer(long newTimeBuffer) {
		this.timeBuffer = newTimeBuffer;
	}

	/**
	 * Sums queue, setup, quantity-dependent run, wait and move times. getOperationTime keeps only
	 * setup and run, and getPostTime keeps only wait and move.
	 */
	public long getLeadTime(double qty) {
		return queueTime + setupTime + getRunTime(qty) + waitTime + moveTime;
	}

	public long getOperationTime(double qty) {
		return setupTime + getRunTime(qty);
	}

	public long getPostTime() {
		return waitTime + moveTime;
	}

	public double getBatchSize() {
		return batchSize;
	}

	/**
	 * For a simultaneous resource, the id is looked up among its member resources. Otherwise it is
	 * compared with this resource's own id.
	 */
	public boolean hasResource(String resourceId) {
		if (resource.getType().isSimultaneous()) {
			SimultaneousResource sRes = (SimultaneousResource) resource;
			return sRes.hasResource(resourceId);
		} else {
			return resource.getId().equals(resourceId);
		}
	}

	public double getSetupTimeRate() {
		return setupTimeRate;
	}

	public boolean hasSetupTimeRate() {
		if (setupTimeRate > 0) {
			return true;
		}
		return false;
	}

	public double getRunTimeRate() {
		return runTimeRate;
	}

	public double getRunTimeRate(String resourceId) {
		// A per-member override from addRunTimeRate wins. Any other id falls back to the
		// route-wide rate.
		return runTimeRateMap == null || !runTimeRateMap.containsKey(resourceId) ? runTimeRate : runTimeRateMap
				.get(resourceId).doubleValue();
	}

	/**
	 * Stores an override only for an id that belongs to a simultaneous resource. Anything else
	 * returns false and leaves the map untouched.
	 */
	public boolean addRunTimeRate(String resourceId, double runTimeRate) {
		if (resource.getType().isSimultaneous()) {
			SimultaneousResource sRes = (SimultaneousResource) resource;
			if (sRes.hasResource(resourceId)) {
				if (runTimeRateMap == null) {
					runTimeRateMap = new HashMap<String, Double>();
				}
				runTimeRateMap.put(resourceId, runTimeRate);
				return true;
			}
		}
		return false;
	}

	/**
	 * Converts free capacity into a producible quantity: capacity × efficiency × order efficiency
	 * ÷ run time rate, capped at maxUsableQty. Example: capacity 100, efficiency 0.8, order
	 * efficiency 1 and rate 2 give 40. With per-member rates, the smallest member result limits
	 * the whole. With no positive rate, the cap itself is returned.
	 */
	public double getAvailableQty(TimeBucket time, double orderEfficiency, double maxUsableQty) {
		if (resource.getType().isSimultaneous() && runTimeRateMap != null) {
			// -1 marks that no member has been measured yet.
			double minAvailQty = -1;
			SimultaneousResource sRes = (SimultaneousResource) resource;
			for (DefaultResource res : sRes.getResources()) {
				double qty = res.getAvailableCapacity(time) * getEfficiency(time) * orderEfficiency
						/ getRunTimeRate(res.getId());
				if (minAvailQty == -1 || minAvailQty > qty) {
					minAvailQty = qty;
				}
			}
			return minAvailQty > maxUsableQty ? maxUsableQty : minAvailQty;
		} else if (NumberUtil.isPositive(getRunTimeRate())) {
			double qty = resource.getAvailableCapacity(time) * getEfficiency(time) * orderEfficiency / getRunTimeRate();
			return qty > maxUsableQty ? maxUsableQty : qty;
		}
		return maxUsableQty;
	}

	public double calculateCapacity(TimeBucket time, double qty, double orderEfficiency) {
		// Inverse of getAvailableQty: 40 units at rate 2 and efficiency 0.8 need 100 capacity.
		return qty * getRunTimeRate() / (getEfficiency(time) * orderEfficiency);
	}

	public double getEfficiency(TimeBucket timeBucket) {
		if (timeBucket == null || timePhasedEfficiency == null) {
			return defaultEfficiency;
		}
		return timePhasedEfficiency.getValue(timeBucket.getMidInMillis());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!super.equals(o) || !(o instanceof BOR)) {
			return false;
		}

		BOR another = (BOR) o;

		// Compares route, resource, the five times, time buffer, both rates, default efficiency
		// and batch size. Lot size, time-phased efficiency and per-member rates are not compared.
		return !(another.runTime != runTime)
				&& !(another.queueTime != queueTime)
				&& !(another.setupTime != setupTime)
				&& !(another.waitTime != waitTime)
				&& !(another.moveTime != moveTime)
				&& !(another.setupTimeRate != setupTimeRate)
				&& !(another.runTimeRate != runTimeRate)
				&& !(another.timeBuffer != timeBuffer)
				&& !(another.defaultEfficiency != defaultEfficiency)
				&& another.route.equals(route)
				&& !(another.batchSize != batchSize)
				&& !(another.resource == null ? resource != null : !another.resource
						.equals(resource));
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName()).append("(").append(this.getId()).append(")[")
				.append((resource == null ? "Null" : resource.getId())).append(", ").append(queueTime).append(":")
				.append(setupTime).append(":").append(runTime).append(":").append(waitTime).append(":").append(moveTime)
				.append(":").append(runTimeRate).append("]");
		return sb.toString();
	}
}
