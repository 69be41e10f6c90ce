package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.Vector;

/**
 * Problem counts of a plan and the detail rows of every problem.
 */
public class ProblemData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int lateSO;
	private int shortSO;
	private int unplannedSO;
	private int latePO;
	private int shortPO;
	private int unplannedPO;
	private int totalSO;
	private int totalPO;
	private Vector<Vector<Object>> detail = new Vector<Vector<Object>>();

	public void setLateSO(int lateSO) {
		this.lateSO = lateSO;
	}

	public void setShortSO(int shortSO) {
		this.shortSO = shortSO;
	}

	public void setUnplannedSO(int unplannedSO) {
		this.unplannedSO = unplannedSO;
	}

	public void setLatePO(int latePO) {
		this.latePO = latePO;
	}

	public void setShortPO(int shortPO) {
		this.shortPO = shortPO;
	}

	public void setUnplannedPO(int unplannedPO) {
		this.unplannedPO = unplannedPO;
	}

	public int getTotalSO() {
		return totalSO;
	}

	public void setTotalSO(int totalSO) {
		this.totalSO = totalSO;
	}

	public int getTotalPO() {
		return totalPO;
	}

	public void setTotalPO(int totalPO) {
		this.totalPO = totalPO;
	}

	/**
	 * Late, short and unplanned sales orders together.
	 */
	public int getTotalProblemSO() {
		return lateSO + shortSO + unplannedSO;
	}

	/**
	 * Late, short and unplanned production orders together.
	 */
	public int getTotalProblemPO() {
		return latePO + shortPO + unplannedPO;
	}

	/**
	 * Appends the rows of one problem.
	 */
	public void addDetail(Vector<Vector<Object>> rows) {
		detail.addAll(rows);
	}

	public Vector<Vector<Object>> getDetail() {
		return detail;
	}
}
