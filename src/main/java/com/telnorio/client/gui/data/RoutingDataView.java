/*
 * Loads getMasterData(4, "") into the shared table, translates the headers, sets every column to
 * width 100 and groups rows on column index 0.
 */
package com.telnorio.client.gui.data;

import com.telnorio.server.rmi.data.TableDataModel;

public class RoutingDataView extends AbstractDataView{
	private static final long serialVersionUID = 1678833060086667570L;

	public RoutingDataView() {
		setTitle(translate("Data.Routing.Title"));
	}

	@Override
	public void initialize() throws Exception {
		try {
			TableDataModel data = getService().getMasterData(4, "");
			table.setColumnHeader(translate(data.getColumnIdentifiers()));
			table.setData(data.getData());
			for (int i = 0; i < table.getColumnCount(); i++)
				table.setColumnWidth(i, 100);
			table.setGroupingIndex(0);
		} catch (Exception ex) {
			// Any exception is printed; the table keeps whatever it held before the failing step.
			ex.printStackTrace();
		}
	}
}
