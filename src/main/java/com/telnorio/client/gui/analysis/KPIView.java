/*
 * Lists key performance figures from the service in a property table with two categories.
 * initialize builds the panel around the table, and each updateView call fetches the figures again
 * and replaces the table model.
 */
package com.telnorio.client.gui.analysis;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.telnorio.client.gui.ViewPosition;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.table.SimpleProperty;
import com.telnorio.swing.table.StripePropertyTableModel;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * <p>Title: KPI View</p>
 *
 */
public class KPIView extends AbstractView {

	private static final long serialVersionUID = -1538607346491745916L;
	private PropertyTable table = new PropertyTable();

	public KPIView() {
		setTitle(translate("Analysis.KPI.Title"));
		setIcon(ImageFactory.getImageIcon("business_column-chart.png"));
	}

	@Override
	public void initialize() throws Exception {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		panel.add(new PropertyPane(table), BorderLayout.CENTER);

		setComponent(panel);
	}

	@Override
	public ViewPosition getPosition() {
		return ViewPosition.LEFT_BOTTOM;
	}

	@Override
	public void updateView(Object... values) {
		setWaitCursor();
		//
		PropertyTableModel model = createTableModel();
		table.setModel(model);
		table.expandAll();
		//
		setDefaultCursor();
	}

	/**
	 * Creates the property table model
	 *
	 * @return PropertyTableModel
	 */
	private PropertyTableModel createTableModel() {
		ArrayList<Property> list = new ArrayList<Property>();
		try {
			Map<String, Object> kpiMap = getService().getKPI();
			String kpiCategory = "Key Performance Indicator";
			String profitCategory = "Net Profit - Penalty";
			// Keys beginning with "20" go under the profit category and all others under the KPI
			// category; their order follows the map's key iteration.
			for (String key : kpiMap.keySet()) {
				if (key.startsWith("20"))
					list.add(new SimpleProperty(key, kpiMap.get(key), profitCategory, ""));
				else
					list.add(new SimpleProperty(key, kpiMap.get(key), kpiCategory, ""));
			}
		} catch (RemoteException e) {
			// On a remote failure the properties gathered so far are still shown, which is an
			// empty table if getKPI itself failed.
			e.printStackTrace();
		}
		return new StripePropertyTableModel(list);
	}

}
