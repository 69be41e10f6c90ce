/*
 * Wraps one GanttActivityData as a JGraph vertex. It forwards id, quantity, text, tooltip and
 * post-activity lookups to that data, and keeps the x/y position that GanttChart assigns when it
 * lays the cell out.
 */
package com.telnorio.client.gui.analysis;

import com.telnorio.server.rmi.data.GanttActivityData;

import org.jgraph.graph.DefaultGraphCell;

public class GanttActivityCell extends DefaultGraphCell {

	private static final long serialVersionUID = -5312988287155030622L;
	private GanttActivityData data;
	private double x;
	private double y;
	
	public GanttActivityCell(GanttActivityData act) {
		super(act.toString());
		data = act;
	}
	
	/**
	 * Does nothing, so the user object cannot be replaced through this method.
	 */
	public void setUserObject(Object obj) {
		
	}
	
	public String getId() {
		return data.getId();
	}
	
	public GanttActivityData getData() {
		return data;
	}

	public double getQty() {
		return data.getQuantity();
	}
	
	// Post 오더 정보 얻기
	public boolean hasPostActId(String postActId) {
		// True when the activity's post-activity map has the id as a key.
		return data.getPostActivityMap().containsKey(postActId);
	}

	public Double getPostPeggingQty(String postActId) {
		return data.getPostActivityMap().get(postActId);
	}
	
	public String getToolTipText() {		
		return data.getToolTipText(); 
	}
	
	public String getText() {
		return data.getText();
	}

	public double getX() {
		return x;
	}
	
	public double getY() {
		return y;
	}
	
	public void setX(double xx) {
		x = xx;
	}
	
	public void setY(double yy) {
		y = yy;
	}
	
}
