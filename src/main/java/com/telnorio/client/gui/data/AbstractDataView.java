/*
 * Base for the master-data tabs: one GridTable sits in a border-layout panel shown with the data
 * icon, and each subclass sets its translated title and fills the table in initialize().
 */
package com.telnorio.client.gui.data;

import com.telnorio.client.gui.ViewPosition;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.table.GridTable;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public abstract class AbstractDataView extends AbstractView{
	private static final long serialVersionUID = 2128485374837097995L;
	GridTable table = new GridTable();
	
	/**
	 * Starts with an empty title; each subclass sets its own afterwards through setTitle.
	 */
	public AbstractDataView() {
		this("");
	}
	
	public AbstractDataView(String title) {
		super(title, ImageFactory.getImageIcon("data.png"));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(table, BorderLayout.CENTER);
		setComponent(panel);
	}
	
	@Override
	public void updateView(Object... values) {
		
	}
	
	@Override
	public ViewPosition getPosition() {
		return ViewPosition.CENTER;
	}
}
