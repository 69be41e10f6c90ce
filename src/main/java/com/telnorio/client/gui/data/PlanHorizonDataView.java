/*
 * Loads getMasterData(13, "") into the shared table with translated headers, every column at width
 * 100 and rows grouped on the first column.
 */
package com.telnorio.client.gui.data;

import com.telnorio.server.rmi.data.TableDataModel;

public class PlanHorizonDataView extends AbstractDataView{
	private static final long serialVersionUID = 3378755430613940974L;

	public PlanHorizonDataView() {
		setTitle(translate("Data.PlanHorizon.Title"));
	}

	@Override
	public void initialize() throws Exception {
		try {
			TableDataModel data = getService().getMasterData(13, "");
			table.setColumnHeader(translate(data.getColumnIdentifiers()));
			table.setData(data.getData());
			// The bound is read after setData, so a table with five columns gets widths for
			// indexes 0 to 4.
			for (int i = 0; i < table.getColumnCount(); i++)
				table.setColumnWidth(i, 100);
			table.setGroupingIndex(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
