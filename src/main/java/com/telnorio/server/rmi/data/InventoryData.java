package com.telnorio.server.rmi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An inventory node of the order tracking stream with its input and output activity.
 */
public class InventoryData implements OrderTrackable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String inputActId = "";
	private String inputTime = "";
	private double inputQty;
	private String outputActId;
	private String outputTime;
	private double outputQty;
	private String stockId;
	private Double stockQty;
	private List<OrderTrackable> parents = new ArrayList<OrderTrackable>();

	/**
	 * @param type PRODUCT, ITEM or MATERIAL
	 */
	public InventoryData(String outputActId, String id, String type, String outputTime, double outputQty) {
		this.outputActId = outputActId;
		this.id = id;
		this.type = type;
		this.outputTime = outputTime;
		this.outputQty = outputQty;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public List<OrderTrackable> getParents() {
		return parents;
	}

	/**
	 * Adds a parent; a parent already linked is not added twice.
	 */
	public void setParent(OrderTrackable parent) {
		if (!parents.contains(parent))
			parents.add(parent);
	}

	public String getInputActId() {
		return inputActId;
	}

	public void setInputActId(String inputActId) {
		this.inputActId = inputActId;
	}

	public String getInputTime() {
		return inputTime;
	}

	public void setInputTime(String inputTime) {
		this.inputTime = inputTime;
	}

	public double getInputQty() {
		return inputQty;
	}

	public void setInputQty(double inputQty) {
		this.inputQty = inputQty;
	}

	public String getOutputActId() {
		return outputActId;
	}

	public void setOutputActId(String outputActId) {
		this.outputActId = outputActId;
	}

	public String getOutputTime() {
		return outputTime;
	}

	public void setOutputTime(String outputTime) {
		this.outputTime = outputTime;
	}

	public double getOutputQty() {
		return outputQty;
	}

	public void setOutputQty(double outputQty) {
		this.outputQty = outputQty;
	}

	public void setStockId(String stockId) {
		this.stockId = stockId;
	}

	public void setStockQty(Double stockQty) {
		this.stockQty = stockQty;
	}

	/**
	 * The input and output activity ids that are set, e.g. "A1 / A2".
	 */
	public String getInOutActId() {
		if (inputActId.equals(""))
			return outputActId;
		if (outputActId.equals(""))
			return inputActId;
		return inputActId + " / " + outputActId;
	}

	/**
	 * The item type, and the stock pegged to the node when there is one.
	 */
	public String getDescription() {
		if (stockId == null)
			return type;
		return type + ", Stock " + stockId + ": " + stockQty;
	}
}
