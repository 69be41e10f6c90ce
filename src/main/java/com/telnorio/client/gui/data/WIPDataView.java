/*
 * Loads getMasterData(6, "") into the shared table with translated headers, a date format down to
 * the minute and width 100 per column, without grouping.
 */
package com.telnorio.client.gui.data;

import com.telnorio.server.rmi.data.TableDataModel;

public class WIPDataView extends AbstractDataView{
	private static final long serialVersionUID = -7874971456385239211L;

	public WIPDataView() {
		setTitle(translate("Data.WIP.Title"));
	}

	@Override
	public void initialize() throws Exception {
		try {
			TableDataModel data = getService().getMasterData(6, "");
			table.setColumnHeader(translate(data.getColumnIdentifiers()));
			table.setData(data.getData());
			// Unlike the stock and sales-order views this format adds a 24-hour time in hours and
			// minutes.
			table.setValueDateFormat("yyyy/MM/dd HH:mm");
			for (int i = 0; i < table.getColumnCount(); i++)
				table.setColumnWidth(i, 100);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
