/*
 * Loads getMasterData(14, "") into the shared table, translates the headers, gives every column
 * width 100 and groups rows on the first column.
 */
package com.telnorio.client.gui.data;

import com.telnorio.server.rmi.data.TableDataModel;

public class HolidayDataView extends AbstractDataView{
	private static final long serialVersionUID = 4666636683765686793L;
	
	public HolidayDataView() {
		setTitle(translate("Data.Holiday.Title"));
	}
	
	@Override
	public void initialize() throws Exception {
		try {
			TableDataModel data = getService().getMasterData(14, "");
			table.setColumnHeader(translate(data.getColumnIdentifiers()));
			table.setData(data.getData());
			for (int i = 0; i < table.getColumnCount(); i++)
				table.setColumnWidth(i, 100);
			table.setGroupingIndex(0);
		} catch (Exception ex) {
			// Errors from the service call or the table setters end here and are only printed.
			ex.printStackTrace();
		}
	}
}
