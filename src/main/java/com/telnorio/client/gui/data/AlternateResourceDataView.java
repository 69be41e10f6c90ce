/*
 * Fills the shared table from getMasterData(8, "*") with translated headers, width 100 for every
 * column and rows grouped on column index 1.
 */
package com.telnorio.client.gui.data;

import com.telnorio.server.rmi.data.TableDataModel;

public class AlternateResourceDataView extends AbstractDataView{
	private static final long serialVersionUID = -4636111312624200652L;

	public AlternateResourceDataView() {
		setTitle(translate("Data.AltResource.Title"));
	}

	@Override
	public void initialize() throws Exception {
		// Any failure is printed and not rethrown, so callers of initialize() never see it.
		try {
			TableDataModel data = getService().getMasterData(8, "*");
			table.setColumnHeader(translate(data.getColumnIdentifiers()));
			table.setData(data.getData());
			for (int i = 0; i < table.getColumnCount(); i++)
				table.setColumnWidth(i, 100);
			table.setGroupingIndex(1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
