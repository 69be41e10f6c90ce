/*
 * Loads getMasterData(3, "*") into the shared table with translated headers, a day-level date
 * format and width 100 per column, with no grouping column set.
 */
package com.telnorio.client.gui.data;

import com.telnorio.server.rmi.data.TableDataModel;

public class SalesOrderDataView extends AbstractDataView {
	private static final long serialVersionUID = -4678375323911528634L;

	public SalesOrderDataView() {
		setTitle(translate("Data.SalesOrder.Title"));
	}

	@Override
	public void initialize() throws Exception {
		try {
			TableDataModel data = getService().getMasterData(3, "*");
			table.setColumnHeader(translate(data.getColumnIdentifiers()));
			table.setData(data.getData());
			// Date cells show year, month and day separated by slashes, without a time part.
			table.setValueDateFormat("yyyy/MM/dd");
			for (int i = 0; i < table.getColumnCount(); i++)
				table.setColumnWidth(i, 100);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
