/*
 * Fills the shared table from getMasterData(9, "*") with translated headers, width 100 for every
 * column and grouping on column index 1.
 */
package com.telnorio.client.gui.data;

import com.telnorio.server.rmi.data.TableDataModel;

public class AlternateRoutingDataView extends AbstractDataView{
	private static final long serialVersionUID = 3937021818215508754L;

	public AlternateRoutingDataView() {
		setTitle(translate("Data.AltRouting.Title"));
	}

	@Override
	public void initialize() throws Exception {
		try {
			TableDataModel data = getService().getMasterData(9, "*");
			table.setColumnHeader(translate(data.getColumnIdentifiers()));
			table.setData(data.getData());
			// Runs after setData so getColumnCount counts the loaded columns; before it the loop
			// could see none.
			for (int i = 0; i < table.getColumnCount(); i++)
				table.setColumnWidth(i, 100);
			table.setGroupingIndex(1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
