package com.telnorio.model;

import com.telnorio.util.TimeStamp;

public final class Product extends Item {
	/**
	 * 999 until a positive priority is set.
	 */
	private int priority = 999;
	private double poQty;
	private long mergeRange = -1;
	private boolean packageProcess;

	private int solIdx = -1;
	private int eolIdx = -1;
	private TimeStamp sol;
	private TimeStamp eol;

	public Product(String id, double price, String description) {
		super(id, price, description);
	}

	public Product(String id, String name, double price, double weight, String description) {
		super(id, name, price, weight, description);
	}

	/**
	 * @return this product's priority.
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * set this product's priority.
	 * 
	 * @param priority the product's priority. priority > 0.
	 */
	public void setPriority(int priority) {
		// Zero or negative priorities are ignored and the previous value is kept.
		if (priority > 0) {
			this.priority = priority;
		}
	}

	/**
	 * @return planned order(PO) quantity of this product.
	 */
	public double getPlannedOrderQty() {
		return poQty;
	}

	/**
	 * @return planned order(PO) quantity of this product, if PO quantity is not
	 *         defined, return <code>originQty</code>
	 */
	public double getPlannedOrderQty(double originQty) {
		// A non-positive PO quantity means undefined, e.g. poQty 0 and originQty 50 returns 50.
		return poQty <= 0 ? originQty : poQty;
	}

	/**
	 * Set the planned order(PO) quantity.
	 * 
	 * <p>
	 * If <code>poQty</code> is less than 0, <code>poQty</code> is zero.
	 * 
	 * @param poQty the planned order(PO) quantity
	 */
	public void setPlannedOrderQty(double poQty) {
		this.poQty = poQty < 0 ? 0.0 : poQty;
	}

	public long getMergeRange() {
		return mergeRange;
	}

	public void setMergeRange(long mergeRange) {
		// 0 is stored as -1, so both mean no merge range; -1 is also the default.
		this.mergeRange = mergeRange == 0 ? -1 : mergeRange;
	}

	public boolean isPackageProcess() {
		return packageProcess;
	}

	/**
	 * Set whether this product is package process or not.
	 */
	void setPackageProcess(boolean packageProcess) {
		this.packageProcess = packageProcess;
	}

	public ItemType getType() {
		return ItemType.PRODUCT;
	}

	/**
	 * An index of -1 means no start or end of life; the has-methods check only the indices, not
	 * the timestamps.
	 */
	public void setLife(int solIdx, int eolIdx, TimeStamp sol, TimeStamp eol) {
		this.solIdx = solIdx;
		this.eolIdx = eolIdx;
		this.sol = sol;
		this.eol = eol;
	}

	public int getStartOfLifeIndex() {
		return this.solIdx;
	}
	
	public TimeStamp getStartOfLife() {
		return this.sol;
	}

	public int getEndOfLifeIndex() {
		return this.eolIdx;
	}
	
	public TimeStamp getEndOfLife() {
		return this.eol;
	}

	public boolean hasStartOfLife() {
		return this.solIdx >= 0;
	}

	public boolean hasEndOfLife() {
		return this.eolIdx >= 0;
	}

	public boolean equals(Object o) {
		if (this == o) { return true; }
		if (super.equals(o) && o instanceof Product) {
			Product another = (Product) o;
			// The life timestamps and packageProcess do not take part in equality.
			if (another.poQty == this.poQty && another.priority == this.priority
					&& another.mergeRange == this.mergeRange && another.solIdx == this.solIdx
					&& another.eolIdx == this.eolIdx) { return true; }
		}
		return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getSimpleName()).append("(").append(getId())
			.append(")[Priority: ").append(priority).append(", Production Size: ").append(poQty)
			.append(", Merge Range: ").append(mergeRange)
			.append(", Price : ").append(getPrice())
			.append(", Description: ").append(getDescription())
			.append("]");

		return sb.toString();
	}
}
