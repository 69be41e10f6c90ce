/*
 * Loads getMasterData(7, "") into the shared table with translated headers, a day-level date
 * format and width 100 per column, with no grouping column.
 */
package com.telnorio.client.gui.data;

import com.telnorio.server.rmi.data.TableDataModel;

public class StockDataView extends AbstractDataView {
	private static final long serialVersionUID = 1900197438393291337L;

	public StockDataView() {
		setTitle(translate("Data.Stock.Title"));
	}

	@Override
	public void initialize() throws Exception {
		try {
			TableDataModel data = getService().getMasterData(7, "");
			table.setColumnHeader(translate(data.getColumnIdentifiers()));
			table.setData(data.getData());
			// Date cells show year, month and day with slashes and no time of day.
			table.setValueDateFormat("yyyy/MM/dd");
			for (int i = 0; i < table.getColumnCount(); i++)
				table.setColumnWidth(i, 100);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
