package com.telnorio.swing.table;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.util.ArrayList;

/**
 * Property table model of the server info and KPI tables.
 */
public class StripePropertyTableModel extends PropertyTableModel {
	private static final long serialVersionUID = -3146447015961258842L;

	public StripePropertyTableModel() {
		super();
	}

	public StripePropertyTableModel(ArrayList<Property> properties) {
		super(properties);
	}
}
